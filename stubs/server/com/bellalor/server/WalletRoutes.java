// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The routes of the wallet: balance and order counts, records, withdrawal, the withdrawal account. */
final class WalletRoutes {
    /** The service fee of a withdrawal, in percent of the amount; it is taken out of the payout. */
    static final BigDecimal FEE = new BigDecimal("0.6");

    static void register(StandInServer s) {
        s.route("GET", "/api/trans/trans_count", req -> {
            JsonObject count = new JsonObject();
            count.addProperty("balance", balance(s, req.userId).toPlainString());
            count.addProperty("buy_num", Social.count(s, "orders", "buyer_id", req.userId));
            count.addProperty("sell_num", Social.count(s, "orders", "seller_id", req.userId));
            return count;
        });
        s.route("GET", "/api/user/asset/records", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : AccountRoutes.snapshot(s, "asset_records")) if (r.get("user_id").getAsLong() == req.userId) mine.add(r);
            Collections.reverse(mine);
            return new StandInServer.Page(mine, req);
        });
        s.route("GET", "/api/user/asset/withdraw_page", req -> {
            JsonObject account = s.find("withdraw_accounts", "user_id", req.userId);
            JsonObject page = new JsonObject();
            page.addProperty("balance", balance(s, req.userId).toPlainString());
            page.addProperty("fee", FEE.toPlainString());
            page.addProperty("w_type", account == null ? null : "支付宝 " + account.get("account").getAsString());
            return page;
        });
        s.route("POST", "/api/user/asset/withdraw", req -> {
            BigDecimal money;
            try {
                money = new BigDecimal(req.require("money", "请输入金额")).setScale(2, RoundingMode.DOWN);
            } catch (NumberFormatException e) {
                throw new Fail(400, "请输入正确的金额");
            }
            if (money.signum() <= 0) throw new Fail(400, "请输入正确的金额");
            JsonObject user = s.find("users", "user_id", req.userId);
            synchronized (s.table("users")) {
                BigDecimal left = balance(user).subtract(money);
                if (left.signum() < 0) throw new Fail(400, "余额不足");
                if (s.find("withdraw_accounts", "user_id", req.userId) == null) throw new Fail(400, "请先绑定收款账户");
                AccountRoutes.checkCode(s, user.get("phone").getAsString(), req.param("v_code"));
                BigDecimal fee = money.multiply(FEE).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                user.addProperty("balance", left.toPlainString());
                record(s, req.userId, "提现（手续费¥" + fee + "）", "-" + money, left);
            }
            return "提现成功";
        });
        s.route("POST", "/api/user/asset/bind_account", req -> {
            String account = req.require("account", "请输入账号");
            String name = req.require("name", "请输入姓名");
            AccountRoutes.checkCode(s, s.find("users", "user_id", req.userId).get("phone").getAsString(), req.param("v_code"));
            List<JsonObject> accounts = s.table("withdraw_accounts");
            JsonObject row = new JsonObject();
            row.addProperty("user_id", req.userId);
            row.addProperty("w_type", "alipay");
            row.addProperty("account", account);
            row.addProperty("name", name);
            row.addProperty("created_at", StandInServer.now());
            synchronized (accounts) {
                accounts.removeIf(r -> r.get("user_id").getAsLong() == req.userId);
                accounts.add(row);
            }
            return "绑定成功";
        });
    }

    /** The user's balance, 0.00 when none was ever set. */
    /** A line of the user's wallet records: what moved, how much, and the balance left. */
    static void record(StandInServer s, long userId, String mark, String money, BigDecimal left) {
        JsonObject record = new JsonObject();
        record.addProperty("user_id", userId);
        record.addProperty("mark", mark);
        record.addProperty("money", money);
        record.addProperty("nmoney", left.toPlainString());
        record.addProperty("created_at", StandInServer.now());
        s.table("asset_records").add(record);
    }

    static BigDecimal balance(StandInServer s, long userId) {
        return balance(s.find("users", "user_id", userId));
    }

    private static BigDecimal balance(JsonObject user) {
        return new BigDecimal(user.has("balance") ? user.get("balance").getAsString() : "0").setScale(2, RoundingMode.DOWN);
    }

    private WalletRoutes() {
    }
}
