// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The routes of search and sellers by brand. */
final class SearchRoutes {

    static void register(StandInServer s) {
        s.open("GET", "/api/search", req -> {
            String t = String.valueOf(req.param("t"));
            String table = t.equals("user") ? "users" : t.equals("note") ? "notes" : "products";
            List<Object> found = new ArrayList<>();
            // No keyword finds nothing (the note tab asks again whenever it resumes, also before a search).
            if (req.param("keyword") != null && !req.param("keyword").trim().isEmpty()) for (JsonObject row : newestFirst(s, table)) {
                if (t.equals("user") ? !matches(req, row, "nickname", "account") : !matches(req, row, "title", "description")) continue;
                if (t.equals("user")) found.add(AccountRoutes.userInfo(s, row, req.userId));
                else if (t.equals("note")) found.add(NoteRoutes.item(s, row, req.userId));
                else if (ShopRoutes.onSale(row)) found.add(ShopRoutes.item(s, row, req.userId));
            }
            return new StandInServer.Page(found, req);
        });
        s.open("GET", "/api/brand/lst", req -> {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject brand : AccountRoutes.snapshot(s, "brands")) if (matches(req, brand, "title")) brands.add(brand);
            if (req.intParam("groupByInitials", 0) != 1) return brands;
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject brand : brands) groups.computeIfAbsent(brand.get("initials").getAsString().toUpperCase(), k -> new JsonArray()).add(brand);
            JsonObject answer = new JsonObject();
            groups.forEach(answer::add);
            return answer;
        });
        // Sellers of the brand's products on sale (newest first), each with its products of the brand.
        s.route("GET", "/api/notes/self_relation", req -> {
            String brand = req.param("brand_id");
            Map<Long, JsonObject> sellers = new LinkedHashMap<>();
            for (JsonObject row : newestFirst(s, "products")) {
                long seller = row.get("user_id").getAsLong();
                if (!ShopRoutes.onSale(row) || seller == req.userId || brand != null && !brand.equals(row.get("brand_id").getAsString())) continue;
                JsonObject item = sellers.get(seller);
                if (item == null) {
                    sellers.put(seller, item = ShopRoutes.item(s, row, req.userId));
                    item.addProperty("description", row.get("description").getAsString());
                    item.add("user_info", AccountRoutes.userInfo(s, s.find("users", "user_id", seller), req.userId));
                    item.add("more_product", new JsonArray());
                }
                item.getAsJsonArray("more_product").add(ShopRoutes.item(s, row, req.userId));
            }
            return new StandInServer.Page(new ArrayList<>(sellers.values()), req);
        });
    }

    private static List<JsonObject> newestFirst(StandInServer s, String table) {
        List<JsonObject> rows = AccountRoutes.snapshot(s, table);
        rows.sort(Comparator.comparing((JsonObject r) -> r.has("created_at") ? r.get("created_at").getAsString() : "").reversed());
        return rows;
    }

    /** Whether one of the fields holds the keyword (none given matches every row). */
    private static boolean matches(StandInServer.Req req, JsonObject row, String... fields) {
        String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim().toLowerCase();
        for (String field : fields) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().toLowerCase().contains(keyword)) return true;
        }
        return false;
    }

    private SearchRoutes() {
    }
}
