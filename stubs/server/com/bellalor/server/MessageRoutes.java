package com.bellalor.server;

/** The routes of notices and conversations (issue 13). */
final class MessageRoutes {

    static void register(StandInServer s) {
    }

    private MessageRoutes() {
    }
}
