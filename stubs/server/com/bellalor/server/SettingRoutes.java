package com.bellalor.server;

/** The routes of addresses, authentication, phone, feedback (issue 12). */
final class SettingRoutes {

    static void register(StandInServer s) {
    }

    private SettingRoutes() {
    }
}
