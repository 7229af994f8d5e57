package com.bellalor.server;

/** The routes of notes, comments, topics, the home feed, the price board, contact (issue 5). */
final class NoteRoutes {

    static void register(StandInServer s) {
    }

    private NoteRoutes() {
    }
}
