package com.bellalor.server;

/** The routes of one note: its detail, related notes, comments and comment likes (issue 5). */
final class NoteDetailRoutes {

    static void register(StandInServer s) {
    }

    private NoteDetailRoutes() {
    }
}
