// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The routes of addresses, authentication, phone, feedback. */
final class SettingRoutes {
    private static final String[] ADDRESS_FIELDS = {"province", "city", "district", "address", "zip", "contact_name", "contact_phone"};

    static void register(StandInServer s) {
        s.route("GET", "/api/user/address/index", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : AccountRoutes.snapshot(s, "addresses")) if (a.get("user_id").getAsLong() == req.userId) list.add(a);
            return list;
        });
        s.route("POST", "/api/user/address/store", req -> {
            JsonObject address = new JsonObject();
            address.addProperty("address_id", s.nextId("addresses", "address_id"));
            address.addProperty("user_id", req.userId);
            address.add("last_used_at", null);
            fill(s, req, address);
            s.table("addresses").add(address);
            return "保存成功";
        });
        s.route("POST", "/api/user/address/update/{address_id}", req -> {
            fill(s, req, address(s, req));
            return "保存成功";
        });
        s.route("POST", "/api/user/address/destroy/{address_id}", req -> {
            s.table("addresses").remove(address(s, req));
            return "删除成功";
        });
        s.route("POST", "/api/user/post_auth", req -> {
            JsonObject user = s.find("users", "user_id", req.userId);
            JsonObject auth = new JsonObject();
            auth.addProperty("user_id", req.userId);
            auth.addProperty("auth_name", req.require("auth_name", "请输入姓名"));
            String card = req.require("card", "请输入您的正确的身份证号");
            if (card.length() != 18) throw new Fail(400, "请输入您的正确的身份证号");
            auth.addProperty("card", card);
            for (int i = 1; i <= 3; i++) auth.addProperty("auth_pic" + i, req.require("auth_pic" + i, "请上传认证照片"));
            AccountRoutes.checkCode(s, user.get("phone").getAsString(), req.param("v_code"));
            auth.addProperty("created_at", StandInServer.now());
            s.table("auths").add(auth);
            user.addProperty("authentication", "1");
            return "提交成功";
        });
        s.route("GET", "/api/user/auth/get_auth", req -> {
            AccountRoutes.checkCode(s, s.find("users", "user_id", req.userId).get("phone").getAsString(), req.param("v_code"));
            JsonObject auth = new JsonObject();
            auth.addProperty("user_id", req.userId);
            auth.addProperty("auth_code", StandInServer.newToken());
            auth.addProperty("expires_in", 600);
            s.table("auth_codes").add(auth);
            return auth;
        });
        s.route("POST", "/api/user/bind_phone", req -> {
            JsonObject auth = s.find("auth_codes", "auth_code", String.valueOf(req.param("auth_code")));
            if (auth == null || auth.get("user_id").getAsLong() != req.userId) throw new Fail(400, "请先验证原手机号");
            String phone = req.require("new_phone", "请输入手机号");
            if (s.find("users", "phone", phone) != null) throw new Fail(400, "该手机号已被绑定");
            AccountRoutes.checkCode(s, phone, req.param("v_code"));
            s.table("auth_codes").remove(auth);
            s.find("users", "user_id", req.userId).addProperty("phone", phone);
            return "更换成功";
        });
        s.open("GET", "/api/system/tip_content", req -> s.table("auth_tips").get(0));
        s.route("POST", "/api/feedback/store", req -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("feedback_id", s.nextId("feedbacks", "feedback_id"));
            feedback.addProperty("user_id", req.userId);
            feedback.addProperty("content", req.require("content", "请输入反馈内容"));
            feedback.addProperty("created_at", StandInServer.now());
            s.table("feedbacks").add(feedback);
            return "反馈已提交";
        });
    }

    /** The signed-in user's address named by the path, else 404. */
    private static JsonObject address(StandInServer s, Req req) throws Fail {
        JsonObject address = s.find("addresses", "address_id", req.longParam("address_id"));
        if (address == null || address.get("user_id").getAsLong() != req.userId) throw new Fail(404, "地址不存在");
        return address;
    }

    /** Copies the sent fields; a new default address takes the flag from the user's others. */
    private static void fill(StandInServer s, Req req, JsonObject address) {
        for (String field : ADDRESS_FIELDS) if (req.param(field) != null) address.addProperty(field, req.param(field));
        boolean isDefault = Boolean.parseBoolean(req.param("default"));
        if (isDefault) for (JsonObject a : AccountRoutes.snapshot(s, "addresses")) if (a.get("user_id").getAsLong() == req.userId) a.addProperty("default", false);
        address.addProperty("default", isDefault);
    }

    private SettingRoutes() {
    }
}
