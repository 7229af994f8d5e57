package com.bellalor.server;

/** The routes of the note feeds, note likes and favourites, topics, the price board, contact (issue 5). */
final class NoteRoutes {

    static void register(StandInServer s) {
    }

    private NoteRoutes() {
    }
}
