package com.bellalor.server;

/** The routes of one's own products: publish, edit, on and off sale, price cuts, counts by state (issue 8). */
final class ProductManageRoutes {

    static void register(StandInServer s) {
    }

    private ProductManageRoutes() {
    }
}
