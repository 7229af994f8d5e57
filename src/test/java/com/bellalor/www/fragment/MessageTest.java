/*
 * Tests the messages tab and chats against the test server's messages, follows and note_likes
 * tables. Helpers sign in to the IM as well as the app, open one page of the tab's ViewPager and
 * return its list, and read the chat screen's message list. The tests cover conversations, notices
 * of comments, likes and follows, system notices and announcements, a product card sent from a
 * product page, and a chat started from an order. Most act as one user and then sign in as another
 * to see the result, so each IM login must come after its app sign-in.
 */
package com.bellalor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.common.bean.ConversationBean;
import com.bellalor.common.bean.im.FollowMeBean;
import com.bellalor.common.bean.im.LikeMeBean;
import com.bellalor.common.bean.im.SystemMsgBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.WebActivity;
import com.bellalor.www.activity.message.fragment.CommentFragment;
import com.bellalor.www.activity.message.fragment.FollowFragment;
import com.bellalor.www.activity.message.fragment.LikeFragment;
import com.bellalor.www.activity.note.NoteDetailActivity;
import com.bellalor.www.activity.store.ProductDetailActivity;
import com.bellalor.www.activity.user.order.OrderDetailsActivity;
import com.bellalor.www.im.chat.ChatActivity;
import com.bellalor.www.im.helper.CustomCardMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** J74, J72, J73, J39, J52: the messages tab, notices and chats (seed-messages.json: system notices of 1003). */
public class MessageTest extends AppTest {

    /** Signed in as the login screens and the splash leave it: also signed in to the IM. */
    private static void signInWithIm(String phone) throws Exception {
        // The IM login takes its account from signIn's result and a sig- prefixed phone as its
        // signature, so it can only follow the app sign-in.
        V2TIMManager.getInstance().login(signIn(phone).getAccount(), "sig-" + phone, null);
    }

    private static List<?> data(RecyclerView list) {
        // The lists use BaseQuickAdapter, whose getData returns the beans behind the rows, so
        // tests can search by field instead of by view text.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The messages tab of a new main screen showing the page, and that page's list. */
    private static RecyclerView page(MainActivity main, int index, Class<? extends Fragment> cls) {
        click(main, R.id.tab_message);
        // found is an array so that the lambda can write to it; slot 0 holds the tab's
        // MessageFragment and slot 1 the wanted child page.
        Fragment[] found = new Fragment[2];
        waitUntil("the page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) found[0] = f;
            // A child page counts only once its view exists, since its recycler_view is read right
            // after the wait.
            for (Fragment f : found[0].getChildFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) found[1] = f;
            return found[1] != null;
        });
        ((ViewPager) found[0].getView().findViewById(R.id.view_pager)).setCurrentItem(index);
        return found[1].getView().findViewById(R.id.recycler_view);
    }

    private static ChatActivity chat(Intent intent) {
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return start(ChatActivity.class, intent);
    }

    private static ChatLayout layout(ChatActivity chat) {
        // The chat screen's ChatLayout is the first child of chat_container; the tests treat its
        // child 1 as the input bar, with the text field at 0 and the send button at 1.
        return (ChatLayout) ((ViewGroup) chat.findViewById(R.id.chat_container)).getChildAt(0);
    }

    /** The row of the newest message the chat shows. */
    private static View newest(ChatActivity chat) {
        RecyclerView list = layout(chat).getMessageLayout();
        // Waits until the list shows at least one message, then returns the row at the last
        // position.
        waitUntil("a message", () -> list.getAdapter().getItemCount() > 0);
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    private static JsonObject message(String text) {
        return server.find("messages", "last_msg", text);
    }

    @Test
    public void conversationsOnTheMessagesTabShowUnreadAndOpenTheChat() throws Exception {
        signInWithIm("13800000003");
        ChatInfo info = new ChatInfo();
        info.setId("u1004");
        ViewGroup bar = (ViewGroup) layout(chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatInfo", info))).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("这瓶还在吗");
        bar.getChildAt(1).performClick();
        waitUntil("the message at the backend", () -> message("这瓶还在吗") != null);
        // unread counts the rows from u1003 to u1004 not yet read at the backend, and the
        // conversation row must show that number.
        long unread = server.table("messages").stream().filter(m -> m.get("to_account").getAsString().equals("u1004") && !m.get("read").getAsBoolean()
                && m.get("from_account").getAsString().equals("u1003")).count();

        // The receiving account signs in, and the new conversation must be in row 0 with the
        // sender's name, the last text and the unread count.
        signInWithIm("13800000004");
        MainActivity main = start(MainActivity.class);
        View row = row(page(main, 0, ConversationListFragment.class), 0);
        assertEquals("威士忌先生", text(row, R.id.tv_name));
        assertEquals("这瓶还在吗", text(row, R.id.tv_order_comment));
        assertEquals(String.valueOf(unread), text(row, R.id.tv_head_content));
        row.performClick();
        // Opening the row must mark the message read at the backend, and the chat it starts must
        // be with u1003 and show the same text as its newest row.
        waitUntil("read at the backend", () -> message("这瓶还在吗").get("read").getAsBoolean());
        Intent next = nextStarted(main);
        assertEquals("u1003", ((ChatInfo) next.getSerializableExtra("chatInfo")).getId());
        assertEquals("这瓶还在吗", ((TextView) newest(chat(next))).getText().toString());
    }

    @Test
    public void commentsLikesAndFollowsOfMyNotesAndFollowingBack() throws Exception {
        signIn("13800000001");
        NoteDetailActivity note = start(NoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("noteId", 2003L));
        waitUntil("the note", () -> "周末来一杯格兰菲迪".equals(((TextView) note.findViewById(R.id.tv_title)).getText().toString()));
        // The like and the follow are clicked only if their rows are missing, so the test works
        // whether or not earlier runs left them in place.
        if (!has("note_likes", 1001, "note_id", 2003)) click(note, R.id.iv_note_like);
        waitUntil("the like", () -> has("note_likes", 1001, "note_id", 2003));
        if (!has("follows", 1001, "star_id", 1003)) click(note, R.id.tv_follow);
        waitUntil("the follow", () -> has("follows", 1001, "star_id", 1003));
        click(note, R.id.tv_comment);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("这杯看着不错");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        waitForToast("评论成功");

        signIn("13800000003");
        MainActivity main = start(MainActivity.class);
        // Signed in as 1003, page 1 must show the new comment first, page 2 must hold a like by
        // 1001 somewhere in its data, and page 3 lists the followers.
        View comment = row(page(main, 1, CommentFragment.class), 0);
        assertEquals("酒友小白  评论了你的酒记", text(comment, R.id.tv_user_name));
        assertEquals("这杯看着不错", text(comment, R.id.tv_comment));
        RecyclerView likes = page(main, 2, LikeFragment.class);
        // Row 0 is read first so the list is filled before its data is searched; the same is done
        // at each search below.
        row(likes, 0);
        assertTrue(data(likes).stream().anyMatch(l -> "酒友小白".equals(((LikeMeBean) l).getNickname())));

        RecyclerView follows = page(main, 3, FollowFragment.class);
        row(follows, 0);
        int i = 0;
        while (((FollowMeBean) data(follows).get(i)).getUserId() != 1001L) i++;
        // back records whether 1003 already follows 1001; the test clicks the button for that
        // state and waits for both the follow row and the shown button to flip, so it passes from
        // either start.
        boolean back = has("follows", 1003, "star_id", 1001);
        row(follows, i).findViewById(back ? R.id.btn_has_follow : R.id.btn_follow).performClick();
        waitUntil("following back", () -> has("follows", 1003, "star_id", 1001) != back);
        int at = i;
        waitUntil("the button", () -> row(follows, at).findViewById(back ? R.id.btn_follow : R.id.btn_has_follow).isShown());
    }

    @Test
    public void aSystemNoticeIsMarkedReadAndOpensItsProduct() throws Exception {
        signIn("13800000003");
        MainActivity main = start(MainActivity.class);
        RecyclerView notices = page(main, 4, SystemMsgListFragment.class);
        row(notices, 0);
        int i = 0;
        while (!"商品已上架".equals(((SystemMsgBean) data(notices).get(i)).getTitle())) i++;
        View row = row(notices, i);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread).getVisibility());
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.tv_unread).getVisibility());
        Intent next = nextStarted(main);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3002L, next.getLongExtra("productId", 0));
    }

    @Test
    public void anAnnouncementShowsItsHtmlAsWritten() {
        // The content holds tags and the % and # signs, and the data handed to loadDataWithBaseURL
        // must equal this string exactly.
        String html = "<p>会员日满100减20% #周末#</p>";
        JsonObject json = new JsonObject();
        json.addProperty("content", html);
        SystemMsgBean notice = new Gson().fromJson(json, SystemMsgBean.class);
        WebActivity web = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("data", notice));
        assertEquals(html, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    private static ProductDetailActivity product(long id) {
        ProductDetailActivity page = start(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", id));
        // The page counts as loaded once the business name is non-empty; searching the decor view
        // finds that view wherever the layout puts it.
        waitUntil("the product", () -> !text(page.getWindow().getDecorView(), R.id.tv_business_name).isEmpty());
        return page;
    }

    @Test
    public void chatWithTheSellerAboutAProduct() throws Exception {
        signInWithIm("13800000001");
        ProductDetailActivity page = product(3001);
        click(page, R.id.tv_contract_customer);
        Intent next = nextStarted(page);
        // The chat opens with u1002, the seller of product 3001, and carries a card message with
        // product id 3001, which the chat must show as its newest row.
        assertEquals("u1002", ((ChatInfo) next.getSerializableExtra("chatInfo")).getId());
        assertEquals(3001L, (long) ((CustomCardMessage) next.getSerializableExtra("customCardMessage")).getProductId());
        View card = ((ViewGroup) newest(chat(next))).getChildAt(0);
        assertEquals("麦卡伦12年雪莉桶 700ml", text(card, R.id.tv_input_cart_title));
        // The card must also reach the backend as a message from u1001 to u1002 with product_id
        // 3001.
        waitUntil("the card at the backend", () -> server.table("messages").stream().anyMatch(m -> m.get("product_id").getAsLong() == 3001
                && m.get("from_account").getAsString().equals("u1001") && m.get("to_account").getAsString().equals("u1002")));
        card.performClick();
        // getNextStartedActivity takes the tap's intent off the queue, so the check after the long
        // press sees only what that press started.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3001L, open.getLongExtra("productId", 0));
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The press is held 200 ms past the long-press timeout before the finger lifts, so it is a
        // long press and must start no page.
        pass(ViewConfiguration.getLongPressTimeout() + 200);
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        pass(100);
        assertNull("a long press opens no page", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signInWithIm("13800000002");
        click(product(3001), R.id.tv_contract_customer);
        // Signed in as the seller of product 3001, contacting about one's own product is refused
        // with 无法给自己发送消息.
        assertEquals("无法给自己发送消息", toast());
    }

    @Test
    public void chatWithTheSellerFromAnOrder() throws Exception {
        String no = "M" + System.nanoTime();
        // Buyer 1002 and status 2 make the order page show 待发货 and the link to chat with seller
        // u1003.
        JsonObject o = JsonParser.parseString("{buyer_id:1002,seller_id:1003,product_id:3002,buy_num:1,price:'799.00',freight:'0',freight_type:'1',amount:'799.00',"
                + "status:2,closed:false,reviewed:false,payment_method:'balance',address_id:4001,contact_name:'红酒控',contact_phone:'13800000002',address:'漕溪北路88号'}").getAsJsonObject();
        o.addProperty("no", no);
        o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.table("orders").add(o);
        signInWithIm("13800000002");
        OrderDetailsActivity order = start(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("no", no));
        waitUntil("the order", () -> text(order.getWindow().getDecorView(), R.id.tv_order_status).equals("待发货"));
        click(order, R.id.ll_order_linkIm);
        ChatActivity chat = chat(nextStarted(order));
        assertEquals("u1003", ((ChatInfo) chat.getIntent().getSerializableExtra("chatInfo")).getId());
        ViewGroup bar = (ViewGroup) layout(chat).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("什么时候发货");
        bar.getChildAt(1).performClick();
        waitUntil("the message at the backend", () -> message("什么时候发货") != null);

        signInWithIm("13800000003");
        RecyclerView list = page(start(MainActivity.class), 0, ConversationListFragment.class);
        row(list, 0);
        int i = 0;
        while (!"u1002".equals(((ConversationBean) data(list).get(i)).getAccount())) i++;
        View row = row(list, i);
        assertEquals("什么时候发货", text(row, R.id.tv_order_comment));
        assertEquals("待发货", text(row, R.id.tv_order_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_product_img).getVisibility());
    }
}
