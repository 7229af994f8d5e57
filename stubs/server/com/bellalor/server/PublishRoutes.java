package com.bellalor.server;

/** The routes of uploads, publishing and editing notes, brand, friend and topic lists (issue 7). */
final class PublishRoutes {

    static void register(StandInServer s) {
    }

    private PublishRoutes() {
    }
}
