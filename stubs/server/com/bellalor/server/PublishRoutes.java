// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The routes of publishing, editing and deleting notes, one's own notes, brand, friend and topic lists. */
final class PublishRoutes {
    /** The first character of each pinyin initial in Chinese collation order, and its letter. */
    private static final String BOUNDS = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他哇夕丫匝", LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    static void register(StandInServer s) {
        s.route("POST", "/api/notes/post_note", req -> {
            JsonObject note = new JsonObject();
            note.addProperty("note_id", s.nextId("notes", "note_id"));
            note.addProperty("user_id", req.userId);
            note.addProperty("created_at", StandInServer.now());
            fill(note, req);
            s.table("notes").add(note);
            return "发布成功";
        });
        s.route("POST", "/api/notes/edit_note", req -> {
            fill(own(s, req), req);
            return "编辑成功";
        });
        s.route("POST", "/api/notes/delete_note/{note_id}", req -> {
            s.table("notes").remove(own(s, req));
            return "删除成功";
        });
        s.route("GET", "/api/notes/my_lst", req -> new StandInServer.Page(NoteRoutes.items(s, req, n -> n.get("user_id").getAsLong() == req.userId,
                Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString()).thenComparing(n -> n.get("note_id").getAsLong()).reversed()), req));
        s.route("GET", "/api/user/stars_list_group", req -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword");
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject follow : AccountRoutes.snapshot(s, "follows")) {
                if (follow.get("user_id").getAsLong() != req.userId) continue;
                JsonObject user = s.find("users", "user_id", follow.get("star_id").getAsLong());
                String nickname = user.get("nickname").getAsString(), account = user.get("account").getAsString();
                if (!nickname.contains(keyword) && !account.contains(keyword)) continue;
                long id = user.get("user_id").getAsLong();
                JsonObject fan = new JsonObject();
                for (String field : new String[]{"user_id", "account", "nickname", "avatar", "slogan"}) fan.add(field, user.get(field));
                fan.addProperty("fans_num", Social.count(s, "follows", "star_id", id));
                fan.addProperty("is_mutual", Social.has(s, "follows", id, "star_id", req.userId));
                groups.computeIfAbsent(initial(nickname.isEmpty() ? account : nickname), k -> new JsonArray()).add(fan);
            }
            JsonObject answer = new JsonObject();
            groups.forEach(answer::add);
            return answer;
        });
        s.route("GET", "/api/topic/lst", req -> AccountRoutes.snapshot(s, "topics"));
    }

    /** The note named by note_id, when the signed-in user wrote it. */
    private static JsonObject own(StandInServer s, Req req) throws Fail {
        JsonObject note = NoteDetailRoutes.note(s, req.longParam("note_id"));
        if (note.get("user_id").getAsLong() != req.userId) throw new Fail(403, "只能操作自己的酒记");
        return note;
    }

    /** Keeps every field the app sent; image, brand and topic under the names the notes table uses. */
    private static void fill(JsonObject note, Req req) {
        for (Map.Entry<String, JsonElement> field : req.json.entrySet()) {
            if (!field.getKey().equals("note_id")) note.add(field.getKey(), field.getValue());
        }
        if (note.has("image")) note.add("images", note.remove("image"));
        if (note.has("topic")) note.addProperty("topic_id", note.remove("topic").getAsLong());
        if (note.has("brand")) {
            JsonArray ids = new JsonArray();
            for (String id : note.remove("brand").getAsString().split(",")) if (!id.isEmpty()) ids.add(Long.parseLong(id));
            note.add("brand_ids", ids);
        }
    }

    /** The letter a name is listed under: its own first letter, or the pinyin initial of a Chinese one. */
    private static String initial(String name) {
        String first = name.substring(0, 1).toUpperCase(Locale.ROOT);
        if (first.matches("[A-Z]")) return first;
        Collator collator = Collator.getInstance(Locale.CHINA);
        int i = BOUNDS.length() - 1;
        while (i > 0 && collator.compare(first, BOUNDS.substring(i, i + 1)) < 0) i--;
        return String.valueOf(LETTERS.charAt(i));
    }

    private PublishRoutes() {
    }
}
