// Part of the stand-in for the app's REST backend (StandInServer, a server that can't be had here).
package com.bellalor.server;

import com.bellalor.server.StandInServer.Fail;
import com.bellalor.server.StandInServer.Req;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The routes of one's own products: publish, edit, on and off sale, price cuts, counts by state.
 * A published product waits in review (check_state 0) until approved (1); on_sale 1 is on the shelf, 0 off it.
 */
final class ProductManageRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/api/products/my_lst", req -> {
            int state = req.intParam("state", 1);
            return new StandInServer.Page(mine(s, req.userId).stream().filter(p -> state(p) == state)
                    .map(p -> ShopRoutes.item(s, p, req.userId)).collect(Collectors.toList()), req);
        });
        s.route("GET", "/api/products/manage_count", req -> {
            List<JsonObject> mine = mine(s, req.userId);
            JsonObject count = new JsonObject();
            String[] names = {"on_sell_count", "check_count", "off_sell_count"};
            for (int i = 0; i < names.length; i++) {
                int state = i + 1;
                count.addProperty(names[i], mine.stream().filter(p -> state(p) == state).count());
            }
            count.addProperty("over_count", mine.stream().filter(p -> p.get("stock").getAsInt() <= 0).count());
            return count;
        });
        s.route("POST", "/api/products/post_product", req -> {
            if (!"2".equals(s.find("users", "user_id", req.userId).get("authentication").getAsString())) throw new Fail(403, "请先完成实名认证");
            JsonObject product = new JsonObject();
            product.addProperty("product_id", s.nextId("products", "product_id"));
            product.addProperty("user_id", req.userId);
            product.addProperty("freight", "0");
            product.addProperty("sys_category_id", 0);
            product.addProperty("on_sale", 1);
            product.addProperty("check_state", 0);
            product.addProperty("created_at", StandInServer.now());
            fill(s, product, req);
            s.table("products").add(product);
            return "发布成功";
        });
        s.route("POST", "/api/products/edit", req -> {
            fill(s, own(s, req), req);
            return "编辑成功";
        });
        s.route("POST", "/api/products/activation/{product_id}", req -> {
            JsonObject product = own(s, req);
            boolean onSale = product.get("on_sale").getAsInt() == 1;
            product.addProperty("on_sale", onSale ? 0 : 1);
            return onSale ? "下架成功" : "上架成功";
        });
        s.route("POST", "/api/products/down_price", req -> {
            JsonObject product = own(s, req);
            product.addProperty("price", money(req.require("new_price", "价格不能为空")));
            return "更改成功";
        });
    }

    /** 1 on sale, 2 in review, 3 off the shelf. */
    private static int state(JsonObject product) {
        return product.get("check_state").getAsInt() != 1 ? 2 : product.get("on_sale").getAsInt() == 1 ? 1 : 3;
    }

    private static List<JsonObject> mine(StandInServer s, long userId) {
        List<JsonObject> mine = AccountRoutes.snapshot(s, "products").stream().filter(p -> p.get("user_id").getAsLong() == userId).collect(Collectors.toList());
        java.util.Collections.reverse(mine);
        return mine;
    }

    private static JsonObject own(StandInServer s, Req req) throws Fail {
        JsonObject product = s.find("products", "product_id", req.longParam("product_id"));
        if (product == null) throw new Fail(404, "商品不存在");
        if (product.get("user_id").getAsLong() != req.userId) throw new Fail(403, "无权操作该商品");
        return product;
    }

    /** The fields the publish screen sends, kept under the names the products table uses. */
    private static void fill(StandInServer s, JsonObject product, Req req) throws Fail {
        JsonObject brand = s.find("brands", "brand_id", req.require("brand", "请选择品牌"));
        if (brand == null) throw new Fail(400, "品牌不存在");
        product.addProperty("brand_id", brand.get("brand_id").getAsLong());
        product.addProperty("description", req.param("description"));
        product.addProperty("images", req.require("image", "请选择商品图片"));
        product.addProperty("cover_pic", req.param("cover_pic"));
        product.addProperty("price", money(req.require("price", "请输入商品价格")));
        product.addProperty("ot_price", money(req.require("ot_price", "请输入商品原价")));
        product.addProperty("freight_type", req.intParam("freight_type", 1));
        if (req.param("category_id") != null) product.addProperty("product_category_id", req.longParam("category_id"));
        if (req.param("attr_id") != null) product.addProperty("attr_id", req.longParam("attr_id"));
        product.addProperty("stock", req.intParam("stock", product.has("stock") ? product.get("stock").getAsInt() : 1));
        if (req.param("attribute") != null) product.add("attribute", JsonParser.parseString(req.param("attribute")));
        StringBuilder title = new StringBuilder(brand.get("title").getAsString());
        if (product.has("attribute")) product.getAsJsonArray("attribute").forEach(a -> title.append(' ').append(a.getAsJsonObject().get(a.getAsJsonObject().has("value") ? "value" : "name").getAsString()));
        product.addProperty("title", title.toString());
    }

    private static String money(String value) throws Fail {
        try {
            return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            throw new Fail(400, "价格格式错误");
        }
    }

    private ProductManageRoutes() {
    }
}
