package com.bellalor.server;

/** The routes of the shop, products, categories, brands and favourites (issue 8). */
final class ShopRoutes {

    static void register(StandInServer s) {
    }

    private ShopRoutes() {
    }
}
