/*
 * Covers orders end to end against the test server's tables. order() inserts a row directly, while
 * unpaid() places one through the confirm page. Each test then signs in as buyer or seller, opens
 * pages and checks both the screens and the rows in orders, products, asset_records,
 * system_notices and order_comments. Status 1 shows as 待付款, 2 as 待发货, 4 as 已完成, and 5 is set by
 * cancelling. signIn can switch users within one test, so a single order can be taken through the
 * buyer's and the seller's side in turn.
 */
package com.bellalor.www.activity.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.bean.address.AddressBean;
import com.bellalor.common.widget.SimpleRatingBar;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.WebActivity;
import com.bellalor.www.activity.address.AddressActivity;
import com.bellalor.www.activity.store.ProductDetailActivity;
import com.bellalor.www.activity.trade.MineTradeActivity;
import com.bellalor.www.activity.trade.TradeListActivity;
import com.gardalix.imagepicker.ImagePickerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** J40–J51: buying and paying, the trade lists, an order's way from paid to reviewed, for buyer and seller. */
public class OrderTest extends AppTest {
    /**
     * These are the phones of accounts 1001 and 1003, the ids that order() writes as buyer_id and
     * seller_id and that the balance and count checks use.
     */
    private static final String BUYER = "13800000001", SELLER = "13800000003";

    /** An order of the sample (3801) that 酒友小白 (1001) bought from 威士忌先生 (1003), in the state given. */
    private static String order(int status) {
        // System.nanoTime gives each row a distinct order number within a run, so row() and
        // details() can find it by no among the seeded orders.
        String no = "T" + System.nanoTime();
        // The keys are unquoted and the strings single-quoted, which Gson's JsonParser.parseString
        // accepts because it parses leniently; prices are strings so they keep their two decimals.
        JsonObject o = JsonParser.parseString("{buyer_id:1001,seller_id:1003,product_id:3801,buy_num:1,price:'20.00',freight:'0',freight_type:'1',amount:'20.00',"
                + "closed:false,reviewed:false,payment_method:'balance',address_id:4001,contact_name:'白小酒',"
                + "contact_phone:'13800000001',address:'漕溪北路88号'}").getAsJsonObject();
        o.addProperty("no", no);
        o.addProperty("status", status);
        // created_at is the current time; the trade-list test relies on this when it expects the
        // new order in the first row of both lists.
        o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The row goes straight into the server's table and skips the app's order flow, so no
        // stock, balance or asset record changes.
        server.table("orders").add(o);
        return no;
    }

    /** An order of the sample (3801) that the signed-in buyer leaves unpaid: asked for on the confirm page, with Alipay, which answers unpaid. */
    private static String unpaid() {
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("productId", "3801"));
        waitUntil("the confirm page", () -> text(confirm, R.id.tv_order_totalPrice).equals("¥ 20.00"));
        click(confirm, R.id.tv_pay_alipay);
        ShadowToast.reset(); // the last call's 用户中途取消 would end the wait before this order is made
        click(confirm, R.id.tv_order_confirm);
        waitForToast("用户中途取消");
        List<JsonObject> orders = server.table("orders");
        // Assumes that the order just placed is the last row of the table when the toast appears.
        return orders.get(orders.size() - 1).get("no").getAsString();
    }

    private static JsonObject row(String no) {
        return server.find("orders", "no", no);
    }

    private static long count(String side, long userId) {
        // Counts the rows whose buyer_id or seller_id column, as side names it, equals userId; the
        // counts on the trades overview must match this total, seeded orders included.
        return server.table("orders").stream().filter(o -> o.get(side).getAsLong() == userId).count();
    }

    /** The last notice: to the user, about the order. */
    private static void assertNotice(long userId, String no) {
        // Reads only the last row of system_notices, so it must be called right after the action
        // that sends the notice, before anything else adds one.
        JsonObject notice = server.table("system_notices").get(server.table("system_notices").size() - 1);
        assertEquals(userId, notice.get("user_id").getAsLong());
        assertEquals(no, notice.get("target_id").getAsString());
    }

    /** The order's page as the trade list opens it, once its state shows. */
    private static OrderDetailsActivity details(String no, String status) {
        OrderDetailsActivity page = start(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("no", no));
        // Waiting for the status label both confirms the expected state and makes the checks that
        // follow read the loaded order rather than an empty page.
        waitUntil("the order " + status, () -> text(page, R.id.tv_order_status).equals(status));
        return page;
    }

    @Test
    public void buyAProductChoosingTheAddressAndPayingFromTheWallet() throws Exception {
        signIn(BUYER);
        // Balance and stock are read first, so the final checks compare differences rather than
        // fixed amounts and hold whatever earlier tests changed.
        BigDecimal before = balance(1001);
        int stock = server.find("products", "product_id", 3801).get("stock").getAsInt();
        ProductDetailActivity product = start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", 3801L));
        waitUntil("the product", () -> text(product, R.id.tv_product_name).equals("威士忌品鉴小样 30ml"));
        click(product, R.id.tv_pay_product);
        // The buy button opens a popup rather than a dialog, so its views are read from the
        // application's latest popup window.
        View sku = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // tv_add raises the count from 1 to 2, so the confirm page receives stock 2 and shows 2 ×
        // 20.00 = ¥ 40.00.
        sku.findViewById(R.id.tv_add).performClick();
        assertEquals("2", text(sku, R.id.tv_count));
        sku.findViewById(R.id.tv_confirm).performClick();
        Intent toConfirm = next(product, OrderConfirmActivity.class);
        assertEquals(2, toConfirm.getIntExtra("stock", 0));

        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, toConfirm);
        waitUntil("the confirm page", () -> text(confirm, R.id.tv_order_totalPrice).equals("¥ 40.00"));
        assertEquals("漕溪北路88号", text(confirm, R.id.tv_order_address));
        click(confirm, R.id.tv_link_msg);
        assertEquals(server.url() + "pages/trade_rules", next(confirm, WebActivity.class).getStringExtra("url"));
        click(confirm, R.id.tv_order_address_next);
        Intent toAddresses = next(confirm, AddressActivity.class);
        assertEquals("true", toAddresses.getStringExtra("isSelect"));
        AddressBean other = new Gson().fromJson(server.find("addresses", "address_id", 4002), AddressBean.class);
        // Choosing another address is simulated by handing row 4002 back as the AddressActivity
        // result, as that page returns it when opened with isSelect true.
        shadowOf(confirm).receiveResult(toAddresses, Activity.RESULT_OK, new Intent().putExtra("addressBean", other));
        assertEquals("文三路1号", text(confirm, R.id.tv_order_address));

        // The list is taken before ordering and read afterwards, so the test relies on it being
        // the server's live table.
        List<JsonObject> orders = server.table("orders");
        click(confirm, R.id.tv_pay_alipay);
        click(confirm, R.id.tv_order_confirm);
        waitForToast("用户中途取消");
        // The first confirm, with Alipay, leaves the new order at status 1 but already carrying
        // address 4002.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(4002, order.get("address_id").getAsInt());

        // Time is moved on before the second confirm; paying from the wallet must settle the same
        // order, so the last row is still the one taken above and now has status 2.
        pass(600);
        click(confirm, R.id.tv_pay_balance);
        click(confirm, R.id.tv_order_confirm);
        waitForToast("支付成功");
        assertTrue(confirm.isFinishing());
        assertEquals(order, orders.get(orders.size() - 1));
        assertEquals(2, order.get("status").getAsInt());
        // Two items at 20.00 take 40.00 from the wallet and 2 from the stock, and the newest asset
        // record holds -40.00.
        assertEquals(before.subtract(new BigDecimal("40.00")), balance(1001));
        assertEquals(stock - 2, server.find("products", "product_id", 3801).get("stock").getAsInt());
        JsonObject record = server.table("asset_records").get(server.table("asset_records").size() - 1);
        assertEquals("-40.00", record.get("money").getAsString());
    }

    @Test
    public void theTradesOverviewListsPurchasesAndSales() throws Exception {
        // A status-2 order made just before opening the lists must appear first for both sides:
        // for the buyer as 待发货 with the remind action, for the seller with the ship action.
        String no = order(2);
        signIn(BUYER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // The Mine tab's views appear only after the tab switch, so the test waits for iv_trade to
        // exist and be shown before clicking it.
        waitUntil("the Mine tab", () -> main.findViewById(R.id.iv_trade) != null && main.findViewById(R.id.iv_trade).isShown());
        click(main, R.id.iv_trade);
        MineTradeActivity trade = start(MineTradeActivity.class, next(main, MineTradeActivity.class));
        waitUntil("the counts", () -> text(trade, R.id.tv_buy).equals(String.valueOf(count("buyer_id", 1001))));
        assertEquals(balance(1001).toPlainString(), text(trade, R.id.tv_user_balance));
        click(trade, R.id.layout_buy);
        TradeListActivity buys = start(TradeListActivity.class, next(trade, TradeListActivity.class));
        View bought = row(buys.findViewById(R.id.recycler_view), 0);
        assertEquals("待发货", text(bought, R.id.tv_status));
        assertEquals("提醒发货", text(bought, R.id.tv_status_dec));
        bought.performClick();
        assertEquals(no, next(buys, OrderDetailsActivity.class).getStringExtra("no"));

        signIn(SELLER);
        // The seller's overview is started directly rather than through the main screen, since
        // only its counts and sell list are checked.
        MineTradeActivity sellerTrade = start(MineTradeActivity.class);
        waitUntil("the counts", () -> text(sellerTrade, R.id.tv_sell).equals(String.valueOf(count("seller_id", 1003))));
        click(sellerTrade, R.id.layout_sell);
        TradeListActivity sells = start(TradeListActivity.class, next(sellerTrade, TradeListActivity.class));
        View sold = row(sells.findViewById(R.id.recycler_view), 0);
        assertEquals("去发货", text(sold, R.id.tv_status_dec));
        sold.performClick();
        assertEquals(no, next(sells, OrderDetailsActivity.class).getStringExtra("no"));
    }

    @Test
    public void anUnpaidOrderIsPaidOrCancelledOnItsPage() throws Exception {
        signIn(BUYER);
        // All three orders are placed through the confirm page and stay unpaid; only then is the
        // balance read, so it covers just the wallet payment below.
        String toPay = unpaid(), toCancel = unpaid(), tooDear = unpaid();
        // Raising tooDear's amount in its row makes the wallet payment fail with 余额不足 and leaves
        // the order at status 1.
        row(tooDear).addProperty("amount", "100000.00");
        BigDecimal before = balance(1001);
        OrderDetailsActivity dear = details(tooDear, "待付款");
        click(dear, R.id.tv_pay_balance);
        click(dear, R.id.tv_order_confirm);
        waitForToast("余额不足");
        assertEquals(1, row(tooDear).get("status").getAsInt());
        OrderDetailsActivity pay = details(toPay, "待付款");
        // The payment selector is shown while the order is unpaid, and once it is paid it must be
        // hidden and the chat link shown.
        assertTrue(pay.findViewById(R.id.cl_pay_select).isShown());
        click(pay, R.id.tv_pay_balance);
        click(pay, R.id.tv_order_confirm);
        waitForToast("支付成功");
        waitUntil("the paid order", () -> text(pay, R.id.tv_order_status).equals("待发货"));
        assertFalse(pay.findViewById(R.id.cl_pay_select).isShown());
        assertTrue(pay.findViewById(R.id.ll_order_linkIm).isShown());
        assertEquals(2, row(toPay).get("status").getAsInt());
        // Only toPay's 20.00 leaves the wallet; the failed payment of tooDear changes nothing.
        assertEquals(before.subtract(new BigDecimal("20.00")), balance(1001));

        signIn(SELLER);
        OrderDetailsActivity cancel = details(toCancel, "待付款");
        // The seller of an unpaid order gets no confirm button but can cancel; cancelling finishes
        // the page with RESULT_OK and sets status 5.
        assertFalse(cancel.findViewById(R.id.tv_order_confirm).isShown());
        click(cancel, R.id.tv_order_cancel);
        waitForToast("订单已取消");
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals(5, row(toCancel).get("status").getAsInt());
    }

    @Test
    public void theSellerShipsAndTheBuyerConfirmsReceiptEachRemindedByTheOther() throws Exception {
        String no = order(2);
        signIn(BUYER);
        OrderDetailsActivity buyer = details(no, "待发货");
        assertEquals("联系卖家", text(buyer, R.id.tv_link_im));
        assertEquals("漕溪北路88号", text(buyer, R.id.tv_order_address));
        // On a status-2 order the buyer's main button reminds the seller, so the newest notice
        // must go to 1003 about this order.
        click(buyer, R.id.tv_order_confirm);
        waitForToast("已通知卖家发货");
        assertNotice(1003, no);

        signIn(SELLER);
        OrderDetailsActivity seller = details(no, "待发货");
        assertEquals("联系买家", text(seller, R.id.tv_link_im));
        click(seller, R.id.tv_order_confirm);
        DeliverActivity deliver = start(DeliverActivity.class, next(seller, DeliverActivity.class));
        assertEquals("漕溪北路88号", text(deliver, R.id.tv_order_address));
        // The deliver form checks the courier name first and the tracking number second, so each
        // empty field is tried in that order before both are filled.
        clickExpecting(deliver, R.id.tv_deliver_confirm, "请输入物流公司");
        type(deliver, R.id.et_deliver_name, "顺丰速运");
        clickExpecting(deliver, R.id.tv_deliver_confirm, "请输入订单号");
        type(deliver, R.id.et_deliver_no, "SF1234567890");
        click(deliver, R.id.tv_deliver_confirm);
        // Confirming opens a dialog that echoes the tracking number; only its tv_confirm ships the
        // order and finishes the deliver page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SF1234567890", ((TextView) dialog.findViewById(R.id.et_deliver_no)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil("shipped", deliver::isFinishing);
        assertEquals("顺丰速运", row(no).get("delivery_type").getAsString());

        // Still signed in as the seller, the shipped order shows 待收货 and the main button now
        // reminds the buyer.
        OrderDetailsActivity shipped = details(no, "待收货");
        click(shipped, R.id.tv_order_confirm);
        waitForToast("已提醒买家收货");
        assertNotice(1001, no);

        signIn(BUYER);
        // The seller's balance is read before receipt because confirming receipt must credit the
        // seller with the order's 20.00.
        BigDecimal sellerBefore = balance(1003);
        OrderDetailsActivity receiving = details(no, "待收货");
        // The logistics line joins the number and the courier entered on the deliver page.
        assertEquals("物流信息：SF1234567890  顺丰速运", text(receiving, R.id.tv_order_wl));
        click(receiving, R.id.tv_order_confirm);
        waitForToast("已收货");
        waitUntil("the done order", () -> text(receiving, R.id.tv_order_status).equals("已完成"));
        assertEquals("去评价", text(receiving, R.id.tv_order_confirm));
        assertEquals(sellerBefore.add(new BigDecimal("20.00")), balance(1003));
    }

    @Test
    public void reviewAReceivedOrderWithStarsTextAndAPictureThenReadTheReview() throws Exception {
        String no = order(4);
        signIn(BUYER);
        // A blank 60×80 png written to DCIM on external storage gives the image picker one picture
        // to list.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "wine.png"));
        OrderDetailsActivity page = details(no, "已完成");
        click(page, R.id.tv_order_confirm);
        Intent toReview = next(page, GoToOrderCommentActivity.class);
        GoToOrderCommentActivity review = start(GoToOrderCommentActivity.class, toReview);
        assertEquals("¥20.00", text(review, R.id.tv_product_price));
        SimpleRatingBar stars = review.findViewById(R.id.publish_score_srb);
        // A touch needs the bar to have a width; a touch at 70% of it must give the level 4 that
        // the stored comment is checked for.
        waitUntil("the stars laid out", () -> stars.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) stars.dispatchTouchEvent(MotionEvent.obtain(t, t, action, stars.getWidth() * 0.7f, 5, 0));
        type(review, R.id.publish_tv, "小样很香，发货也快");
        RecyclerView images = review.findViewById(R.id.publish_rv);
        // The first cell of the image grid opens the picker; after one picture is picked the grid
        // must hold two items, as the wait below checks.
        row(images, 0).performClick();
        ImagePickerActivity picker = start(ImagePickerActivity.class, next(review, ImagePickerActivity.class));
        View screen = picker.getWindow().getDecorView();
        // The picker's views are found by type and by the label 完成(1/3), since the test uses no
        // ids from that library.
        row((RecyclerView) find(screen, v -> v instanceof RecyclerView), 0).performClick();
        find(screen, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("完成(1/3)")).performClick();
        waitUntil("the picture", () -> images.getAdapter().getItemCount() == 2);
        click(review, R.id.tv_comment_confirm);
        waitForToast("评论成功");
        assertTrue(review.isFinishing());
        JsonObject comment = server.find("order_comments", "no", no);
        assertEquals(4, comment.get("level").getAsInt());
        assertEquals("小样很香，发货也快", comment.get("content").getAsString());
        // The picture must have been uploaded, its url lying under the server's files/up/ path.
        assertTrue(comment.get("file").getAsString().startsWith(server.url() + "files/up/"));
        assertEquals(1003, comment.get("seller_id").getAsInt());

        // The review screen's result is delivered to the detail page by hand, after which the
        // button must change to 查看评价 and open the review list.
        shadowOf(page).receiveResult(toReview, Activity.RESULT_OK, null);
        waitUntil("the review done", () -> text(page, R.id.tv_order_confirm).equals("查看评价"));
        click(page, R.id.tv_order_confirm);
        OrderCommentActivity read = start(OrderCommentActivity.class, next(page, OrderCommentActivity.class));
        View first = row(read.findViewById(R.id.recycler_view), 0);
        assertEquals("小样很香，发货也快", text(first, R.id.tv_comment));
        assertEquals("酒友小白", text(first, R.id.tv_name));
    }

    @Test
    public void theCountdownStopsWithTheOrderPage() throws Exception {
        String no = order(1);
        signIn(BUYER);
        // Built through an ActivityController rather than start, so the test can pause, stop and
        // destroy the page itself.
        ActivityController<OrderDetailsActivity> page = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("no", no)).setup();
        waitUntil("the countdown", () -> text(page.get(), R.id.tv_deliver_time).endsWith("分"));
        String left = text(page.get(), R.id.tv_deliver_time);
        page.pause().stop().destroy();
        // Passing 61 seconds, more than a minute, would change the minutes shown if the countdown
        // still ran after the page was destroyed.
        pass(61_000);
        assertEquals(left, text(page.get(), R.id.tv_deliver_time));
    }

    @Test
    public void reviewsBeyondTheFirstPageLoadOnceEach() throws Exception {
        String no = order(4);
        // Eleven comments, 第0条 to 第10条, are added to one order so that the list must load past its
        // first batch.
        for (int i = 0; i < 11; i++) {
            JsonObject c = JsonParser.parseString("{seller_id:1003,user_id:1001,level:5,file:'',created_at:'2024-05-01 10:00:00'}").getAsJsonObject();
            c.addProperty("no", no);
            c.addProperty("content", "第" + i + "条");
            server.table("order_comments").add(c);
        }
        signIn(BUYER);
        OrderCommentActivity read = start(OrderCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderCommentActivity.class).putExtra("no", no));
        RecyclerView list = read.findViewById(R.id.recycler_view);
        // Reading row 9 first brings the list to the end of what is loaded; row 10 must then be
        // 第10条, which fails if rows repeat or come out of order.
        row(list, 9);
        assertEquals("第10条", text(row(list, 10), R.id.tv_comment));
    }
}
