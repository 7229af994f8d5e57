// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Page;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** The routes of the note feeds, note likes and favourites, topics, the price board, contact. */
final class NoteRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/notes/page_data", req -> {
            JsonObject page = new JsonObject();
            page.add("activity", s.find("topics", "is_activity", true));
            JsonObject price = s.table("day_prices").isEmpty() ? null : s.table("day_prices").get(0);
            page.add("day_price", price == null ? null : price.get("chart_image"));
            page.add("category", StandInServer.GSON.toJsonTree(AccountRoutes.snapshot(s, "note_categories")));
            page.add("topic_lst", StandInServer.GSON.toJsonTree(AccountRoutes.snapshot(s, "topics")));
            return page;
        });
        s.route("GET", "/api/notes/hot_lst", req -> hot(s, req, match(req, "category_id")));
        s.route("GET", "/api/notes/new_lst", req -> latest(s, req, match(req, "user_id")));
        s.route("GET", "/api/notes/star_lst", req -> {
            Page page = latest(s, req, n -> Social.has(s, "follows", req.userId, "star_id", n.get("user_id").getAsLong()));
            for (Object item : page.all) {
                JsonObject note = (JsonObject) item;
                note.add("user_info", AccountRoutes.userInfo(s, s.find("users", "user_id", note.get("user_id").getAsLong()), req.userId));
            }
            return page;
        });
        s.route("POST", "/api/notes/like_note/{note_id}", req ->
                Social.toggle(s, "note_likes", req.userId, "note_id", NoteDetailRoutes.note(s, req.longParam("note_id")).get("note_id").getAsLong()) ? "点赞成功" : "已取消点赞");
        s.route("POST", "/api/notes/favorite_note/{note_id}", req ->
                Social.toggle(s, "note_favorites", req.userId, "note_id", NoteDetailRoutes.note(s, req.longParam("note_id")).get("note_id").getAsLong()) ? "收藏成功" : "已取消收藏");
        s.route("GET", "/api/topic/detail/{topic_id}", req -> topic(s, req));
        s.route("GET", "/api/topic/hot_lst/{topic_id}", req -> hot(s, req, match(req, "topic_id")));
        s.route("GET", "/api/topic/new_lst/{topic_id}", req -> latest(s, req, match(req, "topic_id")));
        s.route("GET", "/api/system/day_prices", req -> new Page(AccountRoutes.snapshot(s, "day_prices"), req));
        s.route("GET", "/api/system/contact", req -> s.table("system").get(0));
    }

    /** A note as the list screens read NoteBean, seen by viewerId: author, counts and the viewer's flags. */
    static JsonObject item(StandInServer s, JsonObject note, Long viewerId) {
        long id = note.get("note_id").getAsLong(), author = note.get("user_id").getAsLong();
        JsonObject item = note.deepCopy();
        JsonObject user = s.find("users", "user_id", author);
        if (user != null) {
            item.add("nickname", user.get("nickname"));
            item.add("avatar", user.get("avatar"));
        }
        item.addProperty("zan_num", Social.count(s, "note_likes", "note_id", id));
        item.addProperty("is_zan", Social.has(s, "note_likes", viewerId, "note_id", id));
        item.addProperty("favorite_num", Social.count(s, "note_favorites", "note_id", id));
        item.addProperty("is_favorite", Social.has(s, "note_favorites", viewerId, "note_id", id));
        item.addProperty("comment_num", Social.count(s, "note_comments", "note_id", id));
        item.addProperty("is_star", Social.has(s, "follows", viewerId, "star_id", author));
        return item;
    }

    /** The list items of the notes that pass the filter, in the order given. */
    static List<JsonObject> items(StandInServer s, Req req, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject note : AccountRoutes.snapshot(s, "notes")) if (filter.test(note)) items.add(item(s, note, req.userId));
        items.sort(order);
        return items;
    }

    /** Newest first. */
    private static Page latest(StandInServer s, Req req, Predicate<JsonObject> filter) {
        return new Page(items(s, req, filter, Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString())
                .thenComparing(n -> n.get("note_id").getAsLong()).reversed()), req);
    }

    /** Most likes, favourites and comments first, then newest. */
    private static Page hot(StandInServer s, Req req, Predicate<JsonObject> filter) {
        return new Page(items(s, req, filter, Comparator.comparingInt((JsonObject n) ->
                n.get("zan_num").getAsInt() + n.get("favorite_num").getAsInt() + n.get("comment_num").getAsInt())
                .thenComparing(n -> n.get("created_at").getAsString()).reversed()), req);
    }

    /** Notes whose field equals the request's value of that name; all notes when it is not given. */
    private static Predicate<JsonObject> match(Req req, String field) {
        String value = req.param(field);
        return n -> value == null || value.isEmpty() || n.has(field) && !n.get(field).isJsonNull() && n.get(field).getAsString().equals(value);
    }

    private static JsonObject topic(StandInServer s, Req req) throws Fail {
        JsonObject topic = s.find("topics", "topic_id", req.longParam("topic_id"));
        if (topic == null) throw new Fail(404, "话题不存在");
        return topic;
    }

    private NoteRoutes() {
    }
}
