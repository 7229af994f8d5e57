// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/** Sign-in: SMS codes, password and code login, WeChat binding, register, reset password, the user. */
final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer s) {
        s.open("POST", "/api/send_sms", req -> {
            String phone = req.require("phone", "请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            s.smsCodes.put(phone, code);
            System.out.println("[stand-in SMS] to " + phone + ": " + code);
            return "验证码已发送";
        });
        s.open("POST", "/api/login", req -> {
            JsonObject user = s.find("users", "phone", req.require("phone", "请输入手机号"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) throw new Fail(400, "手机号或密码错误");
            return signIn(s, user);
        });
        s.open("POST", "/api/login_code", req -> {
            String phone = req.require("phone", "请输入手机号");
            checkCode(s, phone, req.param("v_code"));
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) throw new Fail(400, "该手机号未注册");
            return signIn(s, user);
        });
        s.open("POST", "/api/check_openid", req -> {
            JsonObject user = s.find("users", "openid", req.require("openid", "授权失败"));
            if (user != null) return signIn(s, user);
            JsonObject answer = new JsonObject();
            answer.addProperty("is_register", false);
            return answer;
        });
        s.open("POST", "/api/register", req -> {
            String phone = req.require("phone", "请输入手机号");
            String password = req.require("password", "请输入密码");
            checkCode(s, phone, req.param("v_code"));
            if (s.find("users", "phone", phone) != null) throw new Fail(400, "该手机号已注册");
            long id = s.nextId("users", "user_id");
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.addProperty("account", "u" + id);
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("authentication", "0");
            user.addProperty("created_at", StandInServer.now());
            if (req.param("openid") != null) user.addProperty("openid", req.param("openid"));
            s.table("users").add(user);
            return signIn(s, user);
        });
        s.open("POST", "/api/user/reset_password", req -> {
            String phone = req.require("phone", "请输入手机号");
            String password = req.require("new_password", "请输入新密码");
            checkCode(s, phone, req.param("v_code"));
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) throw new Fail(400, "该手机号未注册");
            user.addProperty("password", password);
            return "修改成功";
        });
        s.route("GET", "/api/user/detail", req -> userInfo(s, s.find("users", "user_id", req.userId), req.userId));
        s.open("GET", "/api/system/posts/detail", req -> {
            JsonObject post = s.find("posts", "type", req.require("type", "参数错误"));
            if (post == null) throw new Fail(404, "内容不存在");
            return post;
        });
    }

    /** A new session for the user: the token the app sends back and the IM sig. */
    private static JsonObject signIn(StandInServer s, JsonObject user) {
        String token = StandInServer.newToken();
        s.tokens.put(token, user.get("user_id").getAsLong());
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("tx_user_sig", "sig-" + user.get("account").getAsString() + "-" + token.substring(0, 8));
        answer.addProperty("is_register", true);
        return answer;
    }

    /** The code must be the one send_sms issued for the phone; it is used up. */
    static void checkCode(StandInServer s, String phone, String code) throws Fail {
        if (code == null || !code.equals(s.smsCodes.get(phone))) throw new Fail(400, "验证码错误");
        s.smsCodes.remove(phone);
    }

    /** The user as the app reads UserInfoBean, seen by viewerId, with the counts its state gives. */
    static JsonObject userInfo(StandInServer s, JsonObject user, Long viewerId) throws Fail {
        if (user == null) throw new Fail(404, "用户不存在");
        long id = user.get("user_id").getAsLong();
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("openid");
        info.remove("label_ids");
        JsonArray labels = new JsonArray();
        if (user.has("label_ids")) user.getAsJsonArray("label_ids").forEach(l -> {
            JsonObject label = s.find("labels", "label_id", l.getAsLong());
            if (label != null) labels.add(label);
        });
        info.add("labels", labels);
        int notes = 0, likes = 0, favorites = 0, onSale = 0;
        for (JsonObject note : snapshot(s, "notes")) {
            if (note.get("user_id").getAsLong() != id) continue;
            notes++;
            likes += Social.count(s, "note_likes", "note_id", note.get("note_id").getAsLong());
            favorites += Social.count(s, "note_favorites", "note_id", note.get("note_id").getAsLong());
        }
        for (JsonObject product : snapshot(s, "products")) {
            if (product.get("user_id").getAsLong() == id && product.get("on_sale").getAsInt() == 1) onSale++;
        }
        int favoriteNotes = Social.count(s, "note_favorites", "user_id", id);
        int favoriteProducts = Social.count(s, "product_favorites", "user_id", id);
        info.addProperty("is_star", Social.has(s, "follows", viewerId, "star_id", id));
        info.addProperty("fan_num", String.valueOf(Social.count(s, "follows", "star_id", id)));
        info.addProperty("stars_num", String.valueOf(Social.count(s, "follows", "user_id", id)));
        info.addProperty("guest", String.valueOf(Social.count(s, "visits", "visited_id", id)));
        info.addProperty("note_num", notes);
        info.addProperty("zan_num", String.valueOf(likes));
        info.addProperty("favorite_num", String.valueOf(favorites));
        info.addProperty("favorite_note_num", String.valueOf(favoriteNotes));
        info.addProperty("favorite_product_num", String.valueOf(favoriteProducts));
        info.addProperty("on_sell_num", onSale);
        info.addProperty("comment_num", Social.count(s, "order_comments", "seller_id", id));
        info.addProperty("note_total_num", String.valueOf(notes));
        info.addProperty("favorite_total_num", String.valueOf(favoriteNotes + favoriteProducts));
        info.addProperty("product_total_num", String.valueOf(onSale));
        return info;
    }

    /** A copy of the table's rows, safe to walk while requests change it. */
    static java.util.List<JsonObject> snapshot(StandInServer s, String table) {
        java.util.List<JsonObject> rows = s.table(table);
        synchronized (rows) {
            return new java.util.ArrayList<>(rows);
        }
    }

    private AccountRoutes() {
    }
}
