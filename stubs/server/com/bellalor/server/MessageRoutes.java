// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The routes of notices and conversations. Conversations are built from the table messages,
 * which the IM's after-send callback fills (msg_key, from_account, to_account, last_msg, product_id, read).
 */
final class MessageRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/notification/comment_lst", req -> new StandInServer.Page(onMyNotes(s, "note_comments", req.userId), req));
        s.route("GET", "/api/notification/zan_lst", req -> new StandInServer.Page(onMyNotes(s, "note_likes", req.userId), req));
        s.route("GET", "/api/notification/follow_lst", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : AccountRoutes.snapshot(s, "follows")) {
                if (f.get("star_id").getAsLong() != req.userId) continue;
                JsonObject n = from(s, f);
                n.add("user_id", f.get("user_id"));
                n.addProperty("is_star", Social.has(s, "follows", req.userId, "star_id", f.get("user_id").getAsLong()));
                list.add(0, n);
            }
            return new StandInServer.Page(list, req);
        });
        s.route("GET", "/api/notification/system_lst", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : AccountRoutes.snapshot(s, "system_notices")) {
                long to = row.get("user_id").getAsLong();
                if (to != 0 && to != req.userId) continue;
                JsonObject n = row.deepCopy();
                if (!n.has("is_read")) n.addProperty("is_read", "0");
                list.add(n);
            }
            list.sort(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString()).reversed());
            return new StandInServer.Page(list, req);
        });
        s.open("POST", "/api/message/im_callback", req -> {
            JsonObject content = req.json.getAsJsonArray("MsgBody").get(0).getAsJsonObject().getAsJsonObject("MsgContent");
            String from = req.param("From_Account"), to = req.param("To_Account");
            JsonObject m = new JsonObject();
            m.addProperty("msg_id", s.nextId("messages", "msg_id"));
            m.addProperty("msg_key", from.compareTo(to) < 0 ? from + "_" + to : to + "_" + from);
            m.addProperty("from_account", from);
            m.addProperty("to_account", to);
            m.add("last_msg", content.has("Text") ? content.get("Text") : content.get("Desc"));
            m.addProperty("product_id", 0);
            if (content.has("Data")) {
                JsonElement card = JsonParser.parseString(content.get("Data").getAsString());
                if (card.isJsonObject() && card.getAsJsonObject().has("product_id")) m.add("product_id", card.getAsJsonObject().get("product_id"));
            }
            m.addProperty("last_msg_time", StandInServer.now());
            m.addProperty("read", false);
            s.table("messages").add(m);
            return "";
        });
        s.route("GET", "/api/message/msg_lst", req -> {
            String me = s.find("users", "user_id", req.userId).get("account").getAsString();
            Map<String, JsonObject> last = new LinkedHashMap<>();
            Map<String, Long> products = new HashMap<>();
            Map<String, Integer> unread = new HashMap<>();
            for (JsonObject m : AccountRoutes.snapshot(s, "messages")) {
                boolean toMe = me.equals(m.get("to_account").getAsString());
                if (!toMe && !me.equals(m.get("from_account").getAsString())) continue;
                String key = m.get("msg_key").getAsString();
                last.remove(key);
                last.put(key, m);
                if (m.get("product_id").getAsLong() != 0) products.put(key, m.get("product_id").getAsLong());
                if (toMe && !m.get("read").getAsBoolean()) unread.merge(key, 1, Integer::sum);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : last.values()) {
                String key = m.get("msg_key").getAsString();
                JsonObject other = s.find("users", "account", me.equals(m.get("to_account").getAsString()) ? m.get("from_account").getAsString() : m.get("to_account").getAsString());
                JsonObject order = lastOrder(s, req.userId, other.get("user_id").getAsLong(), products.get(key));
                long productId = products.getOrDefault(key, order == null ? 0 : order.get("product_id").getAsLong());
                JsonObject product = s.find("products", "product_id", productId);
                JsonObject c = new JsonObject();
                c.add("account", other.get("account"));
                c.add("nickname", other.get("nickname"));
                c.add("avatar", other.get("avatar"));
                c.add("last_msg", m.get("last_msg"));
                c.add("last_msg_time", m.get("last_msg_time"));
                c.addProperty("order_status", order == null ? 0 : order.get("status").getAsInt());
                c.addProperty("product_id", productId);
                c.add("cover_pic", product == null ? null : product.get("cover_pic"));
                c.addProperty("msg_key", key);
                c.addProperty("unread", unread.getOrDefault(key, 0));
                list.add(0, c);
            }
            return new StandInServer.Page(list, req);
        });
        s.route("POST", "/api/message/clear_unread", req -> {
            String me = s.find("users", "user_id", req.userId).get("account").getAsString(), key = req.require("msg_key", "参数错误");
            for (JsonObject m : AccountRoutes.snapshot(s, "messages")) {
                if (key.equals(m.get("msg_key").getAsString()) && me.equals(m.get("to_account").getAsString())) m.addProperty("read", true);
            }
            return "";
        });
    }

    /** The newest order between the two users (on the product when one is given), or null. */
    private static JsonObject lastOrder(StandInServer s, long a, long b, Long productId) {
        JsonObject found = null;
        for (JsonObject o : AccountRoutes.snapshot(s, "orders")) {
            long buyer = o.get("buyer_id").getAsLong(), seller = o.get("seller_id").getAsLong();
            if ((buyer == a && seller == b || buyer == b && seller == a) && (productId == null || productId == o.get("product_id").getAsLong())) found = o;
        }
        return found;
    }

    /** Rows of the table (note_comments or note_likes) on the user's notes by others, newest first, as notices. */
    private static List<JsonObject> onMyNotes(StandInServer s, String table, long me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : AccountRoutes.snapshot(s, table)) {
            JsonObject note = s.find("notes", "note_id", row.get("note_id").getAsLong());
            if (note == null || note.get("user_id").getAsLong() != me || row.get("user_id").getAsLong() == me) continue;
            JsonObject n = from(s, row);
            n.add("content", row.get("body"));
            n.add("cover_pic", note.get("cover_pic"));
            list.add(n);
        }
        Collections.reverse(list);
        return list;
    }

    /** A notice of the row's user_id: nickname, avatar and the row's created_at. */
    private static JsonObject from(StandInServer s, JsonObject row) {
        JsonObject user = s.find("users", "user_id", row.get("user_id").getAsLong()), n = new JsonObject();
        n.add("nickname", user.get("nickname"));
        n.add("avatar", user.get("avatar"));
        n.add("created_at", row.get("created_at"));
        return n;
    }

    private MessageRoutes() {
    }
}
