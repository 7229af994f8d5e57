// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Page;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The routes of one note: its detail, related notes, comments and comment likes. */
final class NoteDetailRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/notes/detail/{note_id}", req -> {
            JsonObject row = note(s, req.longParam("note_id"));
            JsonObject detail = NoteRoutes.item(s, row, req.userId);
            JsonArray brands = new JsonArray();
            for (String id : brandIds(row)) {
                JsonObject brand = s.find("brands", "brand_id", id);
                if (brand != null) brands.add(brand);
            }
            detail.add("brand", brands);
            detail.add("topic", s.find("topics", "topic_id", str(row, "topic_id")));
            detail.add("user_info", AccountRoutes.userInfo(s, s.find("users", "user_id", str(row, "user_id")), req.userId));
            return detail;
        });
        s.route("GET", "/api/notes/relation_note/{note_id}", req -> {
            JsonObject note = note(s, req.longParam("note_id"));
            List<String> brands = brandIds(note);
            return new Page(NoteRoutes.items(s, req, row -> !row.get("note_id").equals(note.get("note_id"))
                    && (String.valueOf(str(note, "topic_id")).equals(str(row, "topic_id")) || brandIds(row).stream().anyMatch(brands::contains)),
                    Comparator.comparing((JsonObject r) -> r.get("note_id").getAsLong()).reversed()), req);
        });
        s.route("GET", "/api/notes/comments/{note_id}", req -> {
            long noteId = note(s, req.longParam("note_id")).get("note_id").getAsLong();
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject row : AccountRoutes.snapshot(s, "note_comments")) {
                if (row.get("note_id").getAsLong() != noteId) continue;
                JsonObject user = s.find("users", "user_id", str(row, "user_id"));
                JsonObject parent = s.find("users", "user_id", str(row, "parent_id"));
                JsonObject c = row.deepCopy();
                c.addProperty("nickname", user.get("nickname").getAsString());
                c.addProperty("avatar", user.get("avatar").getAsString());
                c.addProperty("parent_name", parent == null ? null : parent.get("nickname").getAsString());
                c.addProperty("is_zan", Social.has(s, "comment_likes", req.userId, "comment_id", row.get("comment_id").getAsLong()));
                comments.add(c);
            }
            comments.sort(Comparator.comparing((JsonObject r) -> r.get("comment_id").getAsLong()).reversed());
            return new Page(comments, req);
        });
        // parent_id is what the app sends on a reply: the user id of the comment replied to.
        s.route("POST", "/api/notes/post_comment", req -> {
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", s.nextId("note_comments", "comment_id"));
            comment.add("note_id", note(s, req.longParam("note_id")).get("note_id"));
            comment.addProperty("user_id", req.userId);
            comment.addProperty("parent_id", req.intParam("parent_id", 0));
            comment.addProperty("body", req.require("body", "请输入评论内容"));
            comment.addProperty("created_at", StandInServer.now());
            s.table("note_comments").add(comment);
            return "评论成功";
        });
        s.route("POST", "/api/notes/like_comment/{comment_id}", req -> {
            long id = req.longParam("comment_id");
            if (s.find("note_comments", "comment_id", id) == null) throw new Fail(404, "评论不存在");
            return Social.toggle(s, "comment_likes", req.userId, "comment_id", id) ? "点赞成功" : "已取消点赞";
        });
    }

    static JsonObject note(StandInServer s, long id) throws Fail {
        JsonObject note = s.find("notes", "note_id", id);
        if (note == null) throw new Fail(404, "酒记不存在");
        return note;
    }

    private static String str(JsonObject row, String field) {
        return row.get(field) == null || row.get(field).isJsonNull() ? null : row.get(field).getAsString();
    }

    /** The note's brand ids, kept as a JSON array or as "1,2". */
    private static List<String> brandIds(JsonObject note) {
        return Arrays.asList(String.valueOf(note.get("brand_ids")).replaceAll("[\\[\\]\" ]", "").split(","));
    }

    private NoteDetailRoutes() {
    }
}
