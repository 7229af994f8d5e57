package com.bellalor.server;

/** The routes of search and sellers by brand (issue 6). */
final class SearchRoutes {

    static void register(StandInServer s) {
    }

    private SearchRoutes() {
    }
}
