package com.bellalor.server;

/** The routes of publishing, editing and deleting notes, one's own notes, brand, friend and topic lists (issue 7). */
final class PublishRoutes {

    static void register(StandInServer s) {
    }

    private PublishRoutes() {
    }
}
