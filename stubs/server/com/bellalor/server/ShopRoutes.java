// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The routes of the shop, products, categories, brands and favourites. */
final class ShopRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/products/page_data", req -> {
            JsonObject page = new JsonObject();
            page.add("sys_category", StandInServer.GSON.toJsonTree(s.table("sys_categories")));
            page.add("brand_lst", StandInServer.GSON.toJsonTree(AccountRoutes.snapshot(s, "brands").stream().filter(b -> b.get("is_hot").getAsBoolean()).collect(Collectors.toList())));
            page.add("product_category", StandInServer.GSON.toJsonTree(categories(s, 0)));
            return page;
        });
        s.route("GET", "/api/system/product_banner", req -> StandInServer.GSON.toJsonTree(s.table("product_banners")));
        s.route("GET", "/api/products/lst", req -> {
            String keyword = req.param("keyword"), sort = req.param("sort_price");
            long category = id(req, "category_id"), zone = id(req, "sys_category_id"), brand = id(req, "brand_id"), user = id(req, "user_id");
            double min = req.param("between_price_min") == null ? 0 : Double.parseDouble(req.param("between_price_min"));
            double max = req.param("between_price_max") == null ? Double.MAX_VALUE : Double.parseDouble(req.param("between_price_max"));
            Stream<JsonObject> found = newest(s).filter(p -> user == p.get("user_id").getAsLong() && user == req.userId ? p.get("on_sale").getAsInt() == 1 : onSale(p) && (user == 0 || user == p.get("user_id").getAsLong()))
                    .filter(p -> keyword == null || p.get("title").getAsString().contains(keyword))
                    .filter(p -> category == 0 || inCategory(s, p, category))
                    .filter(p -> zone == 0 || zone == p.get("sys_category_id").getAsLong() || inCategory(s, p, zone))
                    .filter(p -> brand == 0 || brand == p.get("brand_id").getAsLong())
                    .filter(p -> p.get("price").getAsDouble() >= min && p.get("price").getAsDouble() <= max);
            if ("asc".equals(sort) || "desc".equals(sort)) found = found.sorted(Comparator.comparingDouble((JsonObject p) -> p.get("price").getAsDouble() * ("asc".equals(sort) ? 1 : -1)));
            return new StandInServer.Page(found.map(p -> item(s, p, req.userId)).collect(Collectors.toList()), req);
        });
        s.route("GET", "/api/products/detail/{product_id}", req -> detail(s, product(s, req), req.userId));
        s.route("GET", "/api/products/relation_product/{product_id}", req -> {
            JsonObject product = product(s, req);
            return new StandInServer.Page(newest(s).filter(p -> onSale(p) && p != product && (p.get("brand_id").equals(product.get("brand_id")) || Objects.equals(p.get("product_category_id"), product.get("product_category_id"))))
                    .map(p -> item(s, p, req.userId)).collect(Collectors.toList()), req);
        });
        s.route("GET", "/api/products/category_lst", req -> StandInServer.GSON.toJsonTree(categories(s, id(req, "parent_id"))));
        s.route("POST", "/api/products/favorite_product/{product_id}", req ->
                Social.toggle(s, "product_favorites", req.userId, "product_id", product(s, req).get("product_id").getAsLong()) ? "收藏成功" : "已取消收藏");
        s.route("GET", "/api/products/shop_new_star", req -> {
            long viewer = req.param("user_id") == null ? req.userId : req.longParam("user_id");
            JsonArray sellers = new JsonArray();
            newest(s).filter(ShopRoutes::onSale).map(p -> p.get("user_id").getAsLong()).distinct().filter(u -> Social.has(s, "follows", viewer, "star_id", u)).forEach(u -> {
                JsonObject user = s.find("users", "user_id", u), fan = new JsonObject();
                for (String field : new String[]{"user_id", "account", "avatar", "nickname", "slogan"}) fan.add(field, user.get(field));
                fan.addProperty("fans_num", Social.count(s, "follows", "star_id", u));
                fan.addProperty("is_mutual", Social.has(s, "follows", u, "star_id", viewer));
                sellers.add(fan);
            });
            return sellers;
        });
        s.route("GET", "/api/products/shop_new_store/{user_id}", req -> store(s, req.longParam("user_id"), req.userId));
        s.route("GET", "/api/products/shop_new_lst/{user_id}", req -> {
            long seller = req.longParam("user_id");
            JsonArray products = new JsonArray();
            for (JsonObject p : newest(s).filter(p -> onSale(p) && p.get("user_id").getAsLong() == seller).collect(Collectors.toList())) products.add(detail(s, p, req.userId));
            return products;
        });
        s.route("GET", "/api/products/store_comments/{user_id}", req -> {
            long seller = req.longParam("user_id");
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : AccountRoutes.snapshot(s, "order_comments")) {
                if (c.get("seller_id").getAsLong() != seller) continue;
                comments.add(0, comment(s, c));
            }
            return new StandInServer.Page(comments, req);
        });
        s.route("GET", "/api/brand/detail/{brand_id}", req -> {
            JsonObject brand = s.find("brands", "brand_id", req.longParam("brand_id"));
            if (brand == null) throw new Fail(404, "品牌不存在");
            return brand;
        });
        s.route("GET", "/api/brand/notes_lst/{brand_id}", req -> {
            long brand = req.longParam("brand_id");
            return new StandInServer.Page(NoteRoutes.items(s, req, n -> n.has("brand_ids") && n.get("brand_ids").toString().matches(".*\\b" + brand + "\\b.*"),
                    Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString()).reversed()), req);
        });
    }

    /** An id filter of the query; absent or 0 means no filter. */
    private static long id(StandInServer.Req req, String name) {
        String value = req.param(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static JsonObject product(StandInServer s, StandInServer.Req req) throws Fail {
        JsonObject product = s.find("products", "product_id", req.longParam("product_id"));
        if (product == null) throw new Fail(404, "商品不存在");
        return product;
    }

    private static Stream<JsonObject> newest(StandInServer s) {
        return AccountRoutes.snapshot(s, "products").stream().sorted(Comparator.comparing((JsonObject p) -> p.get("created_at").getAsString()).reversed());
    }

    /** The product is of the category or of one of its sub-categories. */
    private static boolean inCategory(StandInServer s, JsonObject product, long category) {
        if (!product.has("product_category_id") || product.get("product_category_id").isJsonNull()) return false;
        JsonObject own = s.find("product_categories", "product_category_id", product.get("product_category_id").getAsLong());
        return product.get("product_category_id").getAsLong() == category || own != null && own.get("parent_id").getAsLong() == category;
    }

    /** The categories under the parent; roots carry their sub_lst. */
    private static List<JsonObject> categories(StandInServer s, long parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : AccountRoutes.snapshot(s, "product_categories")) {
            if (c.get("parent_id").getAsLong() != parent) continue;
            JsonObject category = c.deepCopy();
            if (parent == 0) category.add("sub_lst", StandInServer.GSON.toJsonTree(categories(s, c.get("product_category_id").getAsLong())));
            found.add(category);
        }
        return found;
    }

    /** A review as the app reads it (order.CommentBean), with the order's product. */
    static JsonObject comment(StandInServer s, JsonObject c) {
        JsonObject user = s.find("users", "user_id", c.get("user_id").getAsLong()), order = s.find("orders", "no", c.get("no").getAsString()), comment = new JsonObject();
        JsonObject product = order == null ? null : s.find("products", "product_id", order.get("product_id").getAsLong()), info = new JsonObject();
        for (String field : new String[]{"content", "created_at", "level"}) comment.add(field, c.get(field));
        comment.add("avatar", user.get("avatar"));
        comment.add("nickname", user.get("nickname"));
        comment.addProperty("order_id", order != null && order.has("order_id") ? order.get("order_id").getAsLong() : 0);
        JsonElement file = c.get("file");
        comment.add("file", file == null || file.isJsonNull() ? new JsonArray() : file.isJsonArray() ? file
                : StandInServer.GSON.toJsonTree(Arrays.stream(file.getAsString().split(",")).filter(f -> !f.isEmpty()).collect(Collectors.toList())));
        if (product != null) {
            info.add("cover_pic", product.get("cover_pic"));
            info.add("title", product.get("title"));
            info.add("updated_at", order.has("updated_at") ? order.get("updated_at") : order.get("created_at"));
        }
        comment.add("order_info", info);
        return comment;
    }

    /** A product as the app's product lists read it (ProductBean). */
    static JsonObject item(StandInServer s, JsonObject product, Long viewerId) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"product_id", "title", "cover_pic", "price", "ot_price", "check_state"}) item.add(field, product.get(field));
        JsonObject brand = product.has("brand_id") ? s.find("brands", "brand_id", product.get("brand_id").getAsString()) : null;
        item.addProperty("brand_name", brand == null ? "" : brand.get("title").getAsString());
        item.addProperty("favorite_num", Social.count(s, "product_favorites", "product_id", product.get("product_id").getAsLong()));
        return item;
    }

    /** A product as its page reads it (ProductDetailBean): images a JSON string, attribute a list, seller and store. */
    static JsonObject detail(StandInServer s, JsonObject product, Long viewerId) throws Fail {
        long id = product.get("product_id").getAsLong(), seller = product.get("user_id").getAsLong();
        JsonObject detail = item(s, product, viewerId);
        for (String field : new String[]{"description", "freight", "stock", "on_sale", "brand_id", "product_category_id", "sys_category_id"}) detail.add(field, product.get(field));
        // Posted as 1 (包邮) or 2 (到付); the edit screen reads it back as the text.
        detail.addProperty("freight_type", product.get("freight_type").getAsInt() == 2 ? "到付" : "包邮");
        JsonElement images = product.get("images"), attribute = product.get("attribute");
        detail.addProperty("images", images == null || images.isJsonNull() ? "[]" : images.isJsonPrimitive() ? images.getAsString() : images.toString());
        detail.add("attribute", attribute == null || attribute.isJsonNull() ? new JsonArray() : attribute.isJsonPrimitive() ? JsonParser.parseString(attribute.getAsString()) : attribute);
        detail.add("brand", product.has("brand_id") ? s.find("brands", "brand_id", product.get("brand_id").getAsString()) : null);
        JsonObject category = product.has("product_category_id") ? s.find("product_categories", "product_category_id", product.get("product_category_id").getAsString()) : null;
        detail.addProperty("category_name", category == null ? "" : category.get("title").getAsString());
        detail.addProperty("is_favorite", Social.has(s, "product_favorites", viewerId, "product_id", id));
        detail.add("user_info", AccountRoutes.userInfo(s, s.find("users", "user_id", seller), viewerId));
        detail.add("user_store", store(s, seller, viewerId));
        JsonArray more = new JsonArray();
        AccountRoutes.snapshot(s, "products").stream().filter(p -> p.get("user_id").getAsLong() == seller && p.get("product_id").getAsLong() != id && onSale(p))
                .limit(6).forEach(p -> more.add(item(s, p, viewerId)));
        detail.add("more_product", more);
        return detail;
    }

    /** A seller's store (ShopsBean): sales, reviews, rating and whether the viewer follows. */
    static JsonObject store(StandInServer s, long sellerId, Long viewerId) throws Fail {
        JsonObject user = s.find("users", "user_id", sellerId);
        if (user == null) throw new Fail(404, "用户不存在");
        JsonObject info = AccountRoutes.userInfo(s, user, viewerId), store = new JsonObject();
        for (String field : new String[]{"avatar", "nickname", "user_id", "is_star", "labels"}) store.add(field, info.get(field));
        int sold = AccountRoutes.snapshot(s, "orders").stream().filter(o -> o.get("seller_id").getAsLong() == sellerId && o.get("status").getAsInt() >= 2 && o.get("status").getAsInt() <= 4)
                .mapToInt(o -> o.has("buy_num") ? o.get("buy_num").getAsInt() : 1).sum();
        List<Integer> levels = AccountRoutes.snapshot(s, "order_comments").stream().filter(c -> c.get("seller_id").getAsLong() == sellerId)
                .map(c -> c.get("level").getAsInt()).collect(Collectors.toList());
        store.addProperty("total_sell_num", sold);
        store.addProperty("comment_num", levels.size());
        store.addProperty("store_level", levels.isEmpty() ? 5 : (int) Math.round(levels.stream().mapToInt(i -> i).average().getAsDouble()));
        store.addProperty("good_rate", (levels.isEmpty() ? 100 : 100 * levels.stream().filter(l -> l >= 4).count() / levels.size()) + "%");
        return store;
    }

    static boolean onSale(JsonObject product) {
        return product.get("on_sale").getAsInt() == 1 && product.get("check_state").getAsInt() == 1;
    }

    private ShopRoutes() {
    }
}
