// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Who follows, likes and favourites what: toggles kept as rows of (user_id, the other id), and the
 * follow route.
 */
final class Social {

    static void register(StandInServer s) {
        s.route("POST", "/api/user/follow/{user_id}", req -> {
            long star = req.longParam("user_id");
            if (star == req.userId) throw new Fail(400, "不能关注自己");
            if (s.find("users", "user_id", star) == null) throw new Fail(404, "用户不存在");
            return toggle(s, "follows", req.userId, "star_id", star) ? "关注成功" : "已取消关注";
        });
    }

    /** Adds the row (user, other) when it is missing, removes it when present; true when added. */
    static boolean toggle(StandInServer s, String table, long userId, String field, long id) {
        List<JsonObject> rows = s.table(table);
        synchronized (rows) {
            if (rows.removeIf(r -> r.get("user_id").getAsLong() == userId && r.get(field).getAsLong() == id)) return false;
            JsonObject row = new JsonObject();
            row.addProperty("user_id", userId);
            row.addProperty(field, id);
            row.addProperty("created_at", StandInServer.now());
            rows.add(row);
            return true;
        }
    }

    static boolean has(StandInServer s, String table, Long userId, String field, long id) {
        if (userId == null) return false;
        List<JsonObject> rows = s.table(table);
        synchronized (rows) {
            return rows.stream().anyMatch(r -> r.get("user_id").getAsLong() == userId && r.get(field).getAsLong() == id);
        }
    }

    /** How many rows of the table have the field equal to the id. */
    static int count(StandInServer s, String table, String field, long id) {
        List<JsonObject> rows = s.table(table);
        synchronized (rows) {
            return (int) rows.stream().filter(r -> r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsLong() == id).count();
        }
    }

    private Social() {
    }
}
