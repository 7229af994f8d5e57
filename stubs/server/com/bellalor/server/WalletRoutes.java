package com.bellalor.server;

/** The routes of the wallet (issue 10). */
final class WalletRoutes {

    static void register(StandInServer s) {
    }

    private WalletRoutes() {
    }
}
