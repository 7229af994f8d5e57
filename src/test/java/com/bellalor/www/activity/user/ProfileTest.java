/*
 * Checks the profile screens against the server's tables by setting up rows directly, acting in
 * the UI, and reading the tables again. row adds or removes a (user, id) pair, count and onSale
 * derive the expected figures, and opened drains the queue of started intents until it reaches a
 * given screen. page, title, rows, item and itemView move through nested tab pagers and wait until
 * list data and row views exist. The edit test hands each child screen's result back with
 * receiveResult, then reads the IM profile through V2TIMManager to see that the new name and
 * avatar reached it. Later tests cover fans, another user's page, blocking, filters, the
 * blacklist, and leaving pages before their data loads.
 */
package com.bellalor.www.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.common.UserHolder;
import com.bellalor.common.bean.note.NoteBean;
import com.bellalor.common.bean.product.ProductBean;
import com.bellalor.common.bean.user.BlackBean;
import com.bellalor.common.bean.user.FansBean;
import com.bellalor.common.bean.user.UserInfoBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.list.FansListActivity;
import com.bellalor.www.activity.store.ShopUserActivity;
import com.bellalor.www.activity.user.edit.EditNameActivity;
import com.bellalor.www.activity.user.edit.EditPersonInfoActivity;
import com.bellalor.www.activity.user.edit.EditSignalActivity;
import com.bellalor.www.activity.user.edit.EditUserActivity;
import com.bellalor.www.fragment.MineFragment;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gardalix.imagepicker.ImagePickerActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** J56–J61: my page, editing it, fans and follows, another user's page, blocking and the blacklist. */
public class ProfileTest extends AppTest {

    private static JsonObject user(long id) {
        return server.find("users", "user_id", id);
    }

    /** Puts the row (user, id) in the table or takes it out. */
    private static void row(String table, long userId, String field, long id, boolean present) {
        // Matching rows are removed first, so present=true leaves exactly one row and
        // present=false leaves none, however often it is called.
        server.table(table).removeIf(r -> r.get("user_id").getAsLong() == userId && r.get(field).getAsLong() == id);
        if (!present) return;
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty(field, id);
        server.table(table).add(row);
    }

    private static long count(String table, String field, long id) {
        // Counts rows whose field equals id. For example, the followers of 1001 are the follows
        // rows with star_id 1001, and its follows are those with user_id 1001.
        return server.table(table).stream().filter(r -> r.get(field).getAsLong() == id).count();
    }

    private static long onSale(long userId) {
        // Counts the user's products with on_sale equal to 1, the figure that the "在售·" tab label
        // must show.
        return server.table("products").stream().filter(p -> p.get("user_id").getAsLong() == userId && p.get("on_sale").getAsInt() == 1).count();
    }

    /** The activity the given one opened, skipping others it opened first. */
    private static Intent opened(Activity from, Class<?> screen) {
        // Each intent before the wanted one is taken off the queue and dropped, so a later call
        // does not see it. The error is thrown once the queue runs dry.
        for (Intent next; (next = nextStarted(from)) != null; ) if (next.getComponent().getClassName().equals(screen.getName())) return next;
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }

    private static MineFragment mineTab(String phone) throws Exception {
        signIn(phone);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // get() throws unless the Mine tab has already created its fragment.
        return (MineFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
    }

    /** Taps the tab and answers its page of the fragment's or activity's pager. */
    private static Fragment page(View parent, int tab) {
        ViewPager pager = parent.findViewById(R.id.view_pager);
        // The tab is clicked only once the adapter has a page at that index.
        waitUntil("the tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        ((ViewGroup) ((ViewGroup) parent.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(tab).performClick();
        // The fragment comes from the adapter's getItem, and the wait holds until it has a view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        waitUntil("the page", () -> page.getView() != null);
        return page;
    }

    private static String title(View parent, int tab) {
        // page runs first, so the tab is selected and its page loaded before its label is read.
        page(parent, tab);
        return ((TextView) ((ViewGroup) ((ViewGroup) parent.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(tab)).getText().toString();
    }

    /** The list's rows once it holds one that passes the test. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list, Predicate<T> wanted) {
        // The whole data list is returned once any item passes, not only the matching items.
        waitUntil("the row", () -> list.getAdapter() != null && ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData().stream().anyMatch(wanted));
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static <T> List<T> rows(Fragment fragment, Predicate<T> wanted) {
        return rows((RecyclerView) fragment.requireView().findViewById(R.id.recycler_view), wanted);
    }

    /** The view of the first row that passes the test. */
    private static <T> View item(RecyclerView list, Predicate<T> wanted) {
        List<T> rows = rows(list, wanted);
        // The first matching item's index in the data is the adapter position whose row view is
        // awaited.
        return itemView(list, rows.indexOf(rows.stream().filter(wanted).findFirst().get()));
    }

    private static View itemView(RecyclerView list, int position) {
        waitUntil("row " + position, () -> {
            // pass(20) is called on every poll before the holder is checked.
            pass(20);
            return list.findViewHolderForAdapterPosition(position) != null && list.findViewHolderForAdapterPosition(position).getItemViewType() != 0x555; // not the empty view
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView grid(View view) {
        // A depth-first search returns the first RecyclerView in the tree, or null if there is
        // none. The picker's grid is found this way.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The list shows the user's notes. */
    private static void assertNotesOf(long userId, Fragment list) {
        // A predicate that accepts everything only waits for the list to be non-empty, so the user
        // must have at least one note. The titles are sorted on both sides, so only the set of
        // titles and their counts is compared.
        List<NoteBean> rows = rows(list, (NoteBean n) -> true);
        assertEquals(server.table("notes").stream().filter(n -> n.get("user_id").getAsLong() == userId).map(n -> n.get("title").getAsString()).sorted().collect(Collectors.toList()),
                rows.stream().map(NoteBean::getTitle).sorted().collect(Collectors.toList()));
    }

    @Test
    public void myPageShowsMyCountsLabelsNotesProductsAndFavourites() throws Exception {
        // These rows make sure that note 2002 and product 3002 are among 1001's favourites, and
        // that a visit to 1001 is counted.
        row("note_favorites", 1001, "note_id", 2002, true);
        row("product_favorites", 1001, "product_id", 3002, true);
        row("visits", 1004, "visited_id", 1001, true);
        MineFragment mine = mineTab("13800000001");
        View view = mine.requireView();
        // The fans figure is the number of follows rows whose star_id is 1001, waited for because
        // the counts load after the tab opens.
        waitUntil("my counts", () -> text(view, R.id.tv_fans_number).equals(String.valueOf(count("follows", "star_id", 1001))));
        assertEquals(user(1001).get("nickname").getAsString(), text(view, R.id.tv_user_name));
        assertEquals(String.valueOf(count("follows", "user_id", 1001)), text(view, R.id.tv_follow_number));
        assertEquals(String.valueOf(count("visits", "visited_id", 1001)), text(view, R.id.tv_visitor_number));
        // The label area must hold exactly one child view.
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.flow_layout)).getChildCount());

        assertNotesOf(1001, page(view, 0));
        View products = page(view, 1).requireView();
        // The products page has its own tab pager, and title clicks its first tab before comparing
        // the label with the server's on-sale count.
        waitUntil("the on-sale count", () -> ("在售·" + onSale(1001)).equals(title(products, 0)));
        View favourites = page(view, 2).requireView();
        // The favourites page nests two tabs: notes first, then products.
        rows(page(favourites, 0), (NoteBean n) -> n.getNoteId() == 2002);
        rows(page(favourites, 1), (ProductBean p) -> p.getProductId() == 3002);
    }

    /** Runs the screen the edit page opened for a result, and hands its result back. */
    private static <T extends Activity> void edit(EditUserActivity edit, int field, Class<T> screen, Consumer<T> fill) {
        click(edit, field);
        // The edit page may have started other screens first, so the intent is found with opened.
        Intent intent = opened(edit, screen);
        T child = start(screen, intent);
        fill.accept(child);
        // The child's result is handed back to the edit page against the intent that opened it, as
        // the app would receive it.
        shadowOf(edit).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void submitPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> submit = new ArrayList<>();
        // The picker's confirm button is found by its text, and the first match is clicked.
        picker.getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
    }

    @Test
    public void editMyProfileWithANewAvatarAndTheIMProfileFollows() throws Exception {
        JsonObject copy = user(1003).deepCopy(); // a user of its own, as other tests read the seed users' names
        // The copy gets its own id, account and phone, so it can sign in without clashing with the
        // user it was copied from.
        copy.addProperty("user_id", 1911);
        copy.addProperty("account", "u1911");
        copy.addProperty("phone", "13800001911");
        server.table("users").add(copy);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // A real 40 by 40 PNG is written into DCIM so the avatar picker has an image to choose and
        // upload.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dcim, "me.png"));
        MineFragment mine = mineTab("13800001911");
        // The IM login as u1911 lets getUsersInfo below read that user's IM profile.
        V2TIMManager.getInstance().login("u1911", "sig", null);
        click(mine.requireActivity(), R.id.tv_edit_user_info);
        EditUserActivity edit = start(EditUserActivity.class, opened(mine.requireActivity(), EditUserActivity.class));
        assertEquals("男", text(edit, R.id.tv_user_sex));

        edit(edit, R.id.tv_user_name, EditNameActivity.class, name -> {
            type(name, R.id.et_name, "小");
            // A single character is refused with the length and character rule toast.
            clickExpecting(name, R.id.tv_right, "请设置2-24个字符，不允许使用特殊字符");
            type(name, R.id.et_name, "新名字");
            click(name, R.id.tv_right);
        });
        edit(edit, R.id.tv_user_instruct, EditPersonInfoActivity.class, info -> {
            type(info, R.id.et_info, "爱喝雪莉桶");
            click(info, R.id.tv_right);
        });
        // The title page is closed without a change, and the expected title afterwards is
        // "选一个炫酷的称号".
        edit(edit, R.id.tv_user_level, EditSignalActivity.class, signal -> click(signal, R.id.tv_finish));
        click(edit, R.id.tv_user_sex);
        // Both pickers are confirmed with their defaults. Gender therefore stays "男", and the
        // expected birthday is whatever the page shows.
        submitPicker();
        click(edit, R.id.tv_user_birthday);
        submitPicker();
        click(edit, R.id.iv_user_avatar);
        ImagePickerActivity picker = start(ImagePickerActivity.class, opened(edit, ImagePickerActivity.class));
        itemView(grid(picker.getWindow().getDecorView()), 0).performClick();
        // The avatar counts as uploaded once its URL starts with the server's files/up/ path.
        waitUntil("the upload", () -> edit.getAvatar().startsWith(server.url() + "files/up/"));

        click(edit, R.id.tv_right);
        waitForToast("保存成功");
        String[] fields = {"nickname", "slogan", "title", "gender", "birthday", "avatar"};
        assertEquals(Arrays.asList("新名字", "爱喝雪莉桶", "选一个炫酷的称号", "男", text(edit.findViewById(android.R.id.content), R.id.tv_user_birthday), edit.getAvatar()),
                Arrays.stream(fields).map(f -> user(1911).get(f).getAsString()).collect(Collectors.toList()));
        // The signed-in user kept in UserHolder is updated too, not only the server row.
        assertEquals("新名字", UserHolder.Companion.getInstance().getUserInfo().getNickname());
        V2TIMUserFullInfo[] im = new V2TIMUserFullInfo[1];
        // The callback stores the first profile in a one-element array, and waitUntil polls it
        // until the nickname arrives.
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList("u1911"), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                im[0] = infos.get(0);
            }

            public void onError(int code, String desc) {
            }
        });
        waitUntil("the IM profile", () -> im[0] != null && "新名字".equals(im[0].getNickname()));
        assertEquals(edit.getAvatar(), im[0].getFaceUrl());
    }

    @Test
    public void eachMissingProfileFieldIsAnsweredByItsToast() throws Exception {
        signIn("13800000003");
        // An empty UserInfoBean leaves every profile field missing.
        UserHolder.Companion.getInstance().save(new UserInfoBean());
        EditUserActivity edit = start(EditUserActivity.class);
        String[] toasts = {"请输入昵称", "请选择性别", "请选择生日", "请重新选择头像", "请输入简介", "请选择称号"};
        List<Consumer<String>> fill = Arrays.asList(edit::setNickname, edit::setGender, edit::setBirthday, edit::setAvatar, edit::setSlogan);
        // Each commit shows the toast for the first missing field, then that field is filled with
        // "x". For example, i=0 gives "请输入昵称" and then setNickname. The sixth toast, "请选择称号", has
        // no setter after it, so fill holds five entries for six toasts.
        for (int i = 0; i < toasts.length; i++) {
            click(edit, R.id.tv_right);
            assertEquals(toasts[i], toast());
            if (i < fill.size()) fill.get(i).accept("x");
        }
        // Each stand-alone edit page refuses an empty entry with its own toast.
        click(start(EditPersonInfoActivity.class), R.id.tv_right);
        assertEquals("请输入个人介绍", toast());
        click(start(EditNameActivity.class), R.id.tv_right);
        assertEquals("请输入昵称", toast());
    }

    @Test
    public void myFansAndFollowsAndFollowingBack() throws Exception {
        // 1004 follows 1002, but 1002 does not follow back, so 1004 is listed as a fan with a
        // follow button.
        row("follows", 1004, "star_id", 1002, true);
        row("follows", 1002, "star_id", 1004, false);
        MineFragment mine = mineTab("13800000002");
        click(mine.requireActivity(), R.id.fans_layout);
        FansListActivity fans = start(FansListActivity.class, opened(mine.requireActivity(), FansListActivity.class));
        RecyclerView list = fans.findViewById(R.id.recycler_view);
        View item = item(list, (FansBean f) -> f.getUserId() == 1004);
        assertEquals(user(1004).get("nickname").getAsString(), text(item, R.id.tv_user_name));
        item.findViewById(R.id.btn_follow).performClick();
        waitUntil("following back", () -> has("follows", 1002, "star_id", 1004));
        // The row is looked up again only once it shows as mutual, and its view is then expected
        // to show the followed button.
        item = item(list, (FansBean f) -> f.getUserId() == 1004 && f.isMutual());
        assertTrue(item.findViewById(R.id.btn_has_follow).isShown());
        item.findViewById(R.id.iv_user_avatar).performClick();
        assertEquals(1004L, opened(fans, ShopUserActivity.class).getLongExtra("userId", 0));

        click(mine.requireActivity(), R.id.follow_layout);
        Intent follows = opened(mine.requireActivity(), FansListActivity.class);
        // The follows list is the same screen, opened with type "1".
        assertEquals("1", follows.getStringExtra("type"));
        rows((RecyclerView) start(FansListActivity.class, follows).findViewById(R.id.recycler_view), (FansBean f) -> f.getUserId() == 1004);
    }

    private static ShopUserActivity userPage(String phone, long userId) throws Exception {
        signIn(phone);
        ShopUserActivity page = start(ShopUserActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopUserActivity.class).putExtra("userId", userId));
        // The page counts as loaded once the nickname shown matches the server's.
        waitUntil("their page", () -> user(userId).get("nickname").getAsString().equals(text(page.findViewById(android.R.id.content), R.id.tv_user_name)));
        return page;
    }

    @Test
    public void anotherUsersPageWithTheirNotesProductsFavouritesFollowAndShare() throws Exception {
        // 1001 starts out not following 1003, and 1003 has note 2001 among its favourites.
        row("follows", 1001, "star_id", 1003, false);
        row("note_favorites", 1003, "note_id", 2001, true);
        ShopUserActivity page = userPage("13800000001", 1003);
        TextView follow = page.findViewById(R.id.tv_attention);
        assertEquals("关注", follow.getText().toString());
        click(page, R.id.tv_attention);
        waitUntil("following", () -> "已关注".contentEquals(follow.getText()));
        assertTrue(has("follows", 1001, "star_id", 1003));

        View root = page.findViewById(android.R.id.content);
        assertNotesOf(1003, page(root, 0));
        View products = page(root, 1).requireView();
        waitUntil("their products tab", () -> ("在售·" + onSale(1003)).equals(title(products, 0)));
        rows(page(page(root, 2).requireView(), 0), (NoteBean n) -> n.getNoteId() == 2001);

        // The download link from the system table is stored before the share tap, and the share
        // must show a popup.
        SPStaticUtils.put("downloadLink", server.table("system").get(0).get("download_link").getAsString());
        click(page, R.id.iv_share);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void blockAUserFromTheirPage() throws Exception {
        // 1004 starts out not blocking 1003, so the block must be made by these taps.
        row("blocks", 1004, "black_id", 1003, false);
        ShopUserActivity page = userPage("13800000004", 1003);
        click(page, R.id.iv_more);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_black).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content)).getText().toString().startsWith("黑名单用户"));
        confirm.findViewById(R.id.submit).performClick();
        // Confirming the block also closes the more menu.
        assertTrue(!more.isShowing());
        waitUntil("the block", () -> has("blocks", 1004, "black_id", 1003));
    }

    @Test
    public void leavingMyPageBeforeItLoadsCrashesNothing() throws Exception {
        signIn("13800000001");
        noCrash(() -> {
            // The activity is destroyed right after the Mine tab is tapped, before its requests
            // can answer.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get(), R.id.tab_mine);
            main.destroy();
        });
    }

    @Test
    public void leavingTheirFavouritesBeforeTheyLoadCrashesNothing() throws Exception {
        ViewPager pager = userPage("13800000001", 1003).findViewById(R.id.view_pager);
        noCrash(() -> {
            // Jumping to the favourites page and straight back leaves that page while it is still
            // loading.
            pager.setCurrentItem(2, false);
            pager.setCurrentItem(0, false);
        });
    }

    private static void filterFrom(View products, String min) {
        // The filter popup sets a minimum price, and its confirm button applies it to the products
        // list.
        products.findViewById(R.id.iv_sx).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) filter.findViewById(R.id.et_min_price)).setText(min);
        filter.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aClearedPriceFilterShowsTheirProductsAgain() throws Exception {
        View products = page(userPage("13800000001", 1002).findViewById(android.R.id.content), 1).requireView();
        RecyclerView list = page(products, 0).requireView().findViewById(R.id.recycler_view);
        rows(list, (ProductBean p) -> p.getProductId() == 3901);
        // No product costs 100000 or more, so the list empties. A cleared minimum must then bring
        // product 3901 back.
        filterFrom(products, "100000");
        waitUntil("nothing that dear", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        filterFrom(products, "");
        rows(list, (ProductBean p) -> p.getProductId() == 3901);
    }

    @Test
    public void theBlacklistAndUnblocking() throws Exception {
        // 1002 starts out on 1004's blacklist.
        row("blocks", 1004, "black_id", 1002, true);
        MineFragment mine = mineTab("13800000004");
        click(mine.requireActivity(), R.id.iv_more_set);
        SettingActivity setting = start(SettingActivity.class, opened(mine.requireActivity(), SettingActivity.class));
        click(setting, R.id.tv_user_black_name);
        BlackUserActivity blacklist = start(BlackUserActivity.class, opened(setting, BlackUserActivity.class));
        RecyclerView list = blacklist.findViewById(R.id.recycler_view);
        View item = item(list, (BlackBean b) -> b.getUserId() == 1002);
        assertEquals(user(1002).get("nickname").getAsString(), text(item, R.id.tv_user_name));
        item.findViewById(R.id.tv_delete_user).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否从黑名单移除", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_commit).performClick();
        // The row leaving the list and the block leaving the server are awaited separately.
        waitUntil("the row removed", () -> ((BaseQuickAdapter<BlackBean, ?>) list.getAdapter()).getData().stream().noneMatch(b -> b.getUserId() == 1002));
        waitUntil("the unblock", () -> !has("blocks", 1004, "black_id", 1002));
    }
}
