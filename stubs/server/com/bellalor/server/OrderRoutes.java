// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The routes of orders, payment and reviews. An order is made from a confirm page's order
 * key when its payment is first asked for, and moves 1 unpaid → 2 to ship → 3 to receive → 4 done,
 * or 1 → 5 closed when the buyer or the seller cancels.
 */
final class OrderRoutes {
    /** The time an unpaid order waits for its payment, in seconds. */
    static final long PAY_WITHIN = 30 * 60;
    private static final String[] ADDRESS = {"address_id", "contact_name", "contact_phone", "province", "city", "district", "address", "zip"};

    static void register(StandInServer s) {
        s.route("GET", "/api/order/confirm_page", req -> {
            JsonObject product = s.find("products", "product_id", req.longParam("product_id"));
            if (product == null || !ShopRoutes.onSale(product)) throw new Fail(404, "商品已下架");
            int count = req.intParam("buy_num", 1);
            if (count < 1 || count > product.get("stock").getAsInt()) throw new Fail(400, "库存不足");
            JsonObject key = new JsonObject(), page = new JsonObject();
            key.addProperty("order_key", StandInServer.newToken());
            key.addProperty("user_id", req.userId);
            key.add("product_id", product.get("product_id"));
            key.addProperty("buy_num", count);
            s.table("order_keys").add(key);
            JsonObject address = null;
            for (JsonObject a : AccountRoutes.snapshot(s, "addresses")) {
                if (a.get("user_id").getAsLong() == req.userId && (address == null || isDefault(a))) address = a;
            }
            page.addProperty("balance", WalletRoutes.balance(s, req.userId).toPlainString());
            page.add("default_address", address);
            page.add("order_key", key.get("order_key"));
            page.add("product_info", ShopRoutes.detail(s, product, req.userId));
            page.add("tips", tips(s));
            page.addProperty("total_price", total(product, count).toPlainString());
            return page;
        });
        s.route("GET", "/api/order/detail/{no}", req -> {
            JsonObject o = order(s, req, null), detail = listItem(s, o, req.userId), address = new JsonObject(), ship = new JsonObject();
            for (String field : ADDRESS) address.add(field, o.get(field));
            for (String field : new String[]{"delivery_id", "delivery_type", "delivery_time"}) ship.add(field, o.get(field));
            for (String field : new String[]{"freight", "freight_type", "payment_method", "paid_at"}) detail.add(field, o.get(field));
            long left = o.get("status").getAsInt() != 1 ? 0 : PAY_WITHIN - (System.currentTimeMillis() - time(o.get("created_at").getAsString())) / 1000;
            detail.addProperty("count_down", Math.max(0, left));
            detail.add("tips", tips(s));
            detail.addProperty("ship_query", s.url() + "pages/ship?no=" + o.get("no").getAsString());
            detail.add("ship_data", ship);
            detail.add("address_info", address);
            detail.addProperty("balance", WalletRoutes.balance(s, req.userId).toPlainString());
            detail.add("store_info", AccountRoutes.userInfo(s, s.find("users", "user_id", o.get("seller_id").getAsLong()), req.userId));
            detail.add("buyer_info", AccountRoutes.userInfo(s, s.find("users", "user_id", o.get("buyer_id").getAsLong()), req.userId));
            return detail;
        });
        s.route("GET", "/api/trans/my_buys", req -> trades(s, req, "buyer_id"));
        s.route("GET", "/api/trans/my_sells", req -> trades(s, req, "seller_id"));
        s.route("POST", "/api/pay/alipay", req -> {
            JsonObject o = payable(s, req);
            // This returns an unsigned order string holding only the trade number and amount,
            // while the Alipay SDK expects an order string signed by the merchant, so a real
            // Alipay payment cannot start from it. Nothing in these routes records an Alipay or
            // WeChat payment either: only /api/pay/wallet moves an order to paid, so
            // /api/pay/result keeps reporting orders paid this way as unpaid.
            return "out_trade_no=" + o.get("no").getAsString() + "&total_amount=" + o.get("amount").getAsString();
        });
        s.route("POST", "/api/pay/wechat", req -> {
            JsonObject o = payable(s, req), pay = new JsonObject();
            // The appid and partnerid are fixed strings and the nonce and sign are random tokens,
            // not a signature made with a merchant key. WeChat Pay checks that sign, so a real app
            // payment with these fields is refused.
            pay.addProperty("appid", "wx_app_id");
            pay.addProperty("partnerid", "stand-in");
            pay.add("prepayid", o.get("no"));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", StandInServer.newToken());
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", StandInServer.newToken());
            return pay;
        });
        s.route("POST", "/api/pay/wallet", req -> {
            JsonObject user = s.find("users", "user_id", req.userId);
            synchronized (s.table("users")) {
                JsonObject o = payable(s, req), product = s.find("products", "product_id", o.get("product_id").getAsLong());
                BigDecimal amount = new BigDecimal(o.get("amount").getAsString()), left = WalletRoutes.balance(s, req.userId).subtract(amount);
                if (left.signum() < 0) throw new Fail(400, "余额不足");
                int stock = product.get("stock").getAsInt() - o.get("buy_num").getAsInt();
                if (stock < 0) throw new Fail(400, "库存不足");
                product.addProperty("stock", stock);
                user.addProperty("balance", left.toPlainString());
                WalletRoutes.record(s, req.userId, "购买商品", "-" + amount, left);
                o.addProperty("payment_method", "balance");
                o.addProperty("paid_at", StandInServer.now());
                move(o, 2);
            }
            return "支付成功";
        });
        s.route("POST", "/api/pay/result", req -> {
            String no = req.param("no"), key = req.param("order_key");
            JsonObject o = no != null ? order(s, req, null) : s.find("orders", "order_key", key), result = new JsonObject();
            result.addProperty("paid", o != null && o.get("status").getAsInt() >= 2 && o.get("status").getAsInt() <= 4);
            return result;
        });
        s.route("POST", "/api/order/cancel/{no}", req -> {
            JsonObject o = order(s, req, null);
            if (o.get("status").getAsInt() != 1) throw new Fail(400, "订单已支付，无法取消");
            o.addProperty("closed", true);
            move(o, 5);
            return "订单已取消";
        });
        s.route("POST", "/api/order/tip_ship/{no}", req -> remind(s, order(s, req, "buyer_id"), 2, "seller_id", "买家提醒您尽快发货"));
        s.route("POST", "/api/order/tip_received/{no}", req -> remind(s, order(s, req, "seller_id"), 3, "buyer_id", "卖家已发货，请留意查收并确认收货"));
        s.route("POST", "/api/order/deliver", req -> {
            JsonObject o = order(s, req, "seller_id");
            String type = req.require("delivery_type", "请输入物流公司"), id = req.require("delivery_id", "请输入订单号");
            state(o, 2);
            o.addProperty("delivery_type", type);
            o.addProperty("delivery_id", id);
            o.addProperty("delivery_time", StandInServer.now());
            move(o, 3);
            return "发货成功";
        });
        s.route("POST", "/api/order/confirm_receipt", req -> {
            JsonObject o = order(s, req, "buyer_id");
            synchronized (s.table("users")) {
                state(o, 3);
                long seller = o.get("seller_id").getAsLong();
                BigDecimal income = new BigDecimal(o.get("amount").getAsString()), left = WalletRoutes.balance(s, seller).add(income);
                s.find("users", "user_id", seller).addProperty("balance", left.toPlainString());
                WalletRoutes.record(s, seller, "出售商品收入", "+" + income, left);
                move(o, 4);
            }
            return "确认收货成功";
        });
        s.route("POST", "/api/order/post_comment", req -> {
            JsonObject o = order(s, req, "buyer_id"), comment = new JsonObject();
            state(o, 4);
            if (o.get("reviewed").getAsBoolean()) throw new Fail(400, "已评价过该订单");
            comment.add("no", o.get("no"));
            comment.add("seller_id", o.get("seller_id"));
            comment.addProperty("user_id", req.userId);
            comment.addProperty("level", req.intParam("level", 5));
            comment.addProperty("content", req.param("content"));
            comment.addProperty("file", req.param("file"));
            comment.addProperty("created_at", StandInServer.now());
            s.table("order_comments").add(comment);
            o.addProperty("reviewed", true);
            return "评论成功";
        });
        s.route("GET", "/api/order/comments/{no}", req -> {
            String no = order(s, req, null).get("no").getAsString();
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : AccountRoutes.snapshot(s, "order_comments")) if (c.get("no").getAsString().equals(no)) comments.add(ShopRoutes.comment(s, c));
            return new StandInServer.Page(comments, req);
        });
    }

    /** The order of the no given (path or form) that the user takes part in, as buyer or seller, or as the role given. */
    private static JsonObject order(StandInServer s, Req req, String role) throws Fail {
        JsonObject o = s.find("orders", "no", req.require("no", "订单不存在"));
        if (o == null || role == null && o.get("buyer_id").getAsLong() != req.userId && o.get("seller_id").getAsLong() != req.userId
                || role != null && o.get(role).getAsLong() != req.userId) throw new Fail(404, "订单不存在");
        return o;
    }

    /** The unpaid order a payment is asked for: the one of the order number, or the one of the order key (made now on first asking), with the address chosen. */
    private static JsonObject payable(StandInServer s, Req req) throws Fail {
        JsonObject o;
        if (req.param("no") != null) {
            o = order(s, req, "buyer_id");
        } else {
            JsonObject key = s.find("order_keys", "order_key", req.require("order_key", "订单不存在"));
            if (key == null || key.get("user_id").getAsLong() != req.userId) throw new Fail(404, "订单不存在");
            synchronized (s.table("orders")) {
                o = s.find("orders", "order_key", key.get("order_key").getAsString());
                if (o == null) o = create(s, key);
            }
        }
        state(o, 1);
        String addressId = req.param("address_id");
        JsonObject address = addressId == null ? null : s.find("addresses", "address_id", addressId);
        if (address != null && address.get("user_id").getAsLong() == req.userId) {
            for (String field : ADDRESS) o.add(field, address.get(field));
        }
        if (!o.has("address_id") || o.get("address_id").isJsonNull()) throw new Fail(400, "请选择收货地址");
        return o;
    }

    private static JsonObject create(StandInServer s, JsonObject key) {
        JsonObject product = s.find("products", "product_id", key.get("product_id").getAsLong()), o = new JsonObject();
        long id = s.nextId("orders", "order_id");
        int count = key.get("buy_num").getAsInt();
        o.addProperty("order_id", id);
        o.addProperty("no", new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id);
        o.add("order_key", key.get("order_key"));
        o.add("buyer_id", key.get("user_id"));
        o.add("seller_id", product.get("user_id"));
        o.add("product_id", product.get("product_id"));
        o.addProperty("buy_num", count);
        o.add("price", product.get("price"));
        o.add("freight", product.get("freight"));
        o.add("freight_type", product.get("freight_type"));
        o.addProperty("amount", total(product, count).toPlainString());
        o.addProperty("status", 1);
        o.addProperty("closed", false);
        o.addProperty("reviewed", false);
        // The detail's bean reads these as strings at every status: empty until paid or shipped.
        for (String field : new String[]{"payment_method", "paid_at", "delivery_id", "delivery_type", "delivery_time"}) o.addProperty(field, "");
        o.addProperty("created_at", StandInServer.now());
        o.addProperty("updated_at", StandInServer.now());
        s.table("orders").add(o);
        return o;
    }

    /** The user's orders on one side, newest first, as the trade lists read them. */
    private static StandInServer.Page trades(StandInServer s, Req req, String side) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : AccountRoutes.snapshot(s, "orders")) if (o.get(side).getAsLong() == req.userId) items.add(listItem(s, o, req.userId));
        Collections.reverse(items);
        return new StandInServer.Page(items, req);
    }

    private static JsonObject listItem(StandInServer s, JsonObject o, Long viewerId) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"no", "status", "price", "closed", "reviewed", "created_at"}) item.add(field, o.get(field));
        item.add("total_price", o.get("amount"));
        item.add("product_info", ShopRoutes.item(s, s.find("products", "product_id", o.get("product_id").getAsLong()), viewerId));
        return item;
    }

    /** A reminder: a notice about the order to the other party. */
    private static String remind(StandInServer s, JsonObject o, int status, String to, String content) throws Fail {
        state(o, status);
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_id", s.nextId("system_notices", "notice_id"));
        notice.add("user_id", o.get(to));
        notice.addProperty("title", "订单提醒");
        notice.addProperty("content", content + "（订单编号：" + o.get("no").getAsString() + "）");
        notice.addProperty("created_at", StandInServer.now());
        notice.addProperty("target_type", "order");
        notice.add("target_id", o.get("no"));
        s.table("system_notices").add(notice);
        return "提醒成功";
    }

    private static void state(JsonObject o, int status) throws Fail {
        if (o.get("status").getAsInt() != status) throw new Fail(400, "订单状态已变化，请刷新");
    }

    private static void move(JsonObject o, int status) {
        o.addProperty("status", status);
        o.addProperty("updated_at", StandInServer.now());
    }

    private static boolean isDefault(JsonObject address) {
        return address.has("default") && !address.get("default").isJsonNull() && address.get("default").getAsString().matches("true|1");
    }

    private static BigDecimal total(JsonObject product, int count) {
        String freight = product.has("freight") && !product.get("freight").isJsonNull() ? product.get("freight").getAsString() : "0";
        return new BigDecimal(product.get("price").getAsString()).multiply(BigDecimal.valueOf(count)).add(new BigDecimal(freight)).setScale(2);
    }

    private static JsonObject tips(StandInServer s) {
        JsonObject tips = new JsonObject();
        tips.addProperty("msg", "付款后卖家48小时内发货，确认收货后货款转给卖家");
        tips.addProperty("link_msg", "交易规则");
        tips.addProperty("link", s.url() + "pages/trade_rules");
        return tips;
    }

    private static long time(String at) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private OrderRoutes() {
    }
}
