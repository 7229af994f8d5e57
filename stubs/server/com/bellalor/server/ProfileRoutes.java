package com.bellalor.server;

/** The routes of profiles, fans and follows, blocks (issue 11). */
final class ProfileRoutes {

    static void register(StandInServer s) {
    }

    private ProfileRoutes() {
    }
}
