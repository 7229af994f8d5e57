// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Page;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The routes of profiles, fans and follows, blocks. */
final class ProfileRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/user/cat_user/{user_id}", req -> {
            long id = req.longParam("user_id");
            // A visit to another user's page counts once per visitor (the owner's "guest" count).
            if (id != req.userId && !Social.has(s, "visits", req.userId, "visited_id", id)) Social.toggle(s, "visits", req.userId, "visited_id", id);
            return AccountRoutes.userInfo(s, s.find("users", "user_id", id), req.userId);
        });
        s.route("POST", "/api/user/edit", req -> {
            JsonObject user = s.find("users", "user_id", req.userId);
            for (String field : new String[]{"nickname", "gender", "birthday", "avatar", "slogan", "title"}) {
                if (req.param(field) != null) user.addProperty(field, req.param(field));
            }
            return "修改成功";
        });
        // Fans: rows that follow me; follows: rows I follow. is_mutual: the other way round holds too.
        s.route("GET", "/api/user/fans_list", req -> new Page(fans(s, req.userId, "star_id", "user_id"), req));
        s.route("GET", "/api/user/stars_list", req -> new Page(fans(s, req.userId, "user_id", "star_id"), req));
        s.route("POST", "/api/user/block/{user_id}", req -> {
            long black = req.longParam("user_id");
            if (black == req.userId) throw new Fail(400, "不能拉黑自己");
            if (s.find("users", "user_id", black) == null) throw new Fail(404, "用户不存在");
            return Social.toggle(s, "blocks", req.userId, "black_id", black) ? "拉黑成功" : "已移出黑名单";
        });
        s.route("GET", "/api/user/black_lst", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject user : others(s, "blocks", "user_id", req.userId, "black_id")) {
                JsonObject black = new JsonObject();
                for (String field : new String[]{"user_id", "account", "avatar", "nickname"}) black.add(field, user.get(field));
                list.add(black);
            }
            return new Page(list, req);
        });
        s.route("GET", "/api/favorite/note/lst", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject note : others(s, "note_favorites", "user_id", owner(req), "note_id")) list.add(NoteRoutes.item(s, note, req.userId));
            return new Page(list, req);
        });
        s.route("GET", "/api/favorite/product/lst", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject product : others(s, "product_favorites", "user_id", owner(req), "product_id")) list.add(ShopRoutes.item(s, product, req.userId));
            return new Page(list, req);
        });
    }

    /** The user_id asked for, else the signed-in user. */
    private static long owner(Req req) throws Fail {
        return req.param("user_id") == null || req.param("user_id").isEmpty() ? req.userId : req.longParam("user_id");
    }

    /** The records the rows of the table whose field is the id point at through the other field, newest row first. */
    private static List<JsonObject> others(StandInServer s, String table, String field, long id, String other) {
        String target = other.equals("note_id") ? "notes" : other.equals("product_id") ? "products" : "users";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : AccountRoutes.snapshot(s, table)) {
            JsonObject record = row.get(field).getAsLong() == id ? s.find(target, target.equals("users") ? "user_id" : other, row.get(other).getAsLong()) : null;
            if (record != null) found.add(record);
        }
        Collections.reverse(found);
        return found;
    }

    /** The users on the other side of my follows rows, as FansBean. */
    private static List<JsonObject> fans(StandInServer s, long me, String mine, String theirs) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : others(s, "follows", mine, me, theirs)) {
            long id = user.get("user_id").getAsLong();
            JsonObject fan = new JsonObject();
            for (String field : new String[]{"user_id", "account", "avatar", "nickname", "slogan"}) fan.add(field, user.get(field));
            fan.addProperty("fans_num", Social.count(s, "follows", "star_id", id));
            fan.addProperty("is_mutual", mine.equals("star_id") ? Social.has(s, "follows", me, "star_id", id) : Social.has(s, "follows", id, "star_id", me));
            list.add(fan);
        }
        return list;
    }

    private ProfileRoutes() {
    }
}
