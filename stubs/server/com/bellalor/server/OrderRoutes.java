package com.bellalor.server;

/** The routes of orders, payment and reviews (issue 9). */
final class OrderRoutes {

    static void register(StandInServer s) {
    }

    private OrderRoutes() {
    }
}
