/*
 * Robolectric tests that start the app's note screens and check what they show and do against rows
 * of the test server's tables. They cover the follow, recommend and latest home feeds, the like,
 * favourite and follow toggles on a list row, the price board opened from the banner, a topic page
 * and the share popup. Most expected values are computed from the same tables the screens load
 * from, and a few are fixed texts or ids. homePage and page reach a fragment by tapping a tab and
 * then asking the pager's adapter for that position, and texts reads one view from each row once
 * the adapter holds the expected count. The follow test edits the shared follows table and
 * restores it in a finally block.
 */
package com.bellalor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.common.bean.note.NoteBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.note.NoteDetailActivity;
import com.bellalor.www.activity.note.PriceTableActivity;
import com.bellalor.www.activity.topic.TopicDetailActivity;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** J9–J12, J18, J21, J22: the home feeds, toggles from a list, the price board, a topic page, share. */
public class NoteFeedTest extends AppTest {

    /** The home tab of the main screen, signed in with the phone, showing the page of the given tab. */
    private static Fragment homePage(String phone, int tab) throws Exception {
        signIn(phone);
        MainActivity main = start(MainActivity.class);
        // Takes the first attached fragment that is a HomeFragment; if none is attached,
        // Optional.get throws NoSuchElementException and the test fails here rather than at a
        // later null.
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        return page(home, R.id.viewPager, R.id.tab_layout, tab);
    }

    /** Taps the tab and answers its page of the pager. */
    private static Fragment page(Fragment parent, int pagerId, int tabsId, int tab) {
        // The tab view's first child must hold one clickable view per tab, in the same order as
        // the pager's pages.
        ViewPager pager = parent.requireView().findViewById(pagerId);
        // The page count must exceed the index before the tab strip and getItem are touched; for
        // tab 2 that means at least three pages, or getChildAt would return null.
        waitUntil("the tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        ((ViewGroup) ((ViewGroup) parent.requireView().findViewById(tabsId)).getChildAt(0)).getChildAt(tab).performClick();
        // The fragment returned is whatever the app's FragmentPagerAdapter gives for that
        // position, and it is returned only after the tab tap.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    /** The texts of the view in every row, once the list shows as many rows as expected. */
    private static List<String> texts(RecyclerView list, int id, int expected) {
        // The adapter's data size must equal the expected count exactly, so a list that loads more
        // rows than the test expects never satisfies this wait.
        waitUntil(expected + " rows", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == expected);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < expected; i++) texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Where the note now stands in the list (a hot list may reorder as counts change). */
    private static int at(RecyclerView list, long noteId) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Matches on note id only; a note that is no longer in the data gives 0, the first row.
        for (int i = 0; i < data.size(); i++) if (((NoteBean) data.get(i)).getNoteId() == noteId) return i;
        return 0;
    }

    private static NoteBean note(RecyclerView list, int position) {
        return (NoteBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    private static List<JsonObject> notes(String field, long value) {
        // Rows lacking the field are filtered out before getAsLong, so a note without a topic_id
        // is simply not counted for any topic.
        return server.table("notes").stream().filter(n -> n.has(field) && n.get(field).getAsLong() == value).collect(Collectors.toList());
    }

    private static Set<String> titles(List<JsonObject> notes) {
        // A TreeSet sorts the titles and drops duplicates, so these comparisons check which notes
        // appear but not their order; the row texts are put into a TreeSet as well, so both sides
        // collapse in the same way.
        return notes.stream().map(n -> n.get("title").getAsString()).collect(Collectors.toCollection(TreeSet::new));
    }

    /** Newest first, as the 最新 lists show them. */
    private static List<String> newestFirst(List<JsonObject> notes) {
        // The comparator is reversed as a whole, so the latest created_at comes first and, when
        // two timestamps tie, the larger note_id comes first (ids 5 and 7 give 7, then 5). The
        // timestamps are compared as strings, which follows time order only while every created_at
        // uses one fixed-width format.
        return notes.stream().sorted(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString())
                .thenComparing(n -> n.get("note_id").getAsLong()).reversed()).map(n -> n.get("title").getAsString()).collect(Collectors.toList());
    }

    private static void assertOpens(Fragment from, Class<?> screen, String extra, long id) {
        // Reads the next intent that the fragment's activity has started, and checks its target
        // class and its long extra.
        Intent next = nextStarted(from.requireActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // getLongExtra falls back to 0 when the extra is missing or is not a long, so a missing id
        // fails this assert unless the expected id is also 0.
        assertEquals(id, next.getLongExtra(extra, 0));
    }

    @Test
    public void theRecommendFeedShowsATabPerCategoryInItsStyle() throws Exception {
        // Tab 1 of the home pager is the recommend page in these tests, and tab 0 is the follow
        // feed.
        Fragment recommend = homePage("13800000003", 1);
        ViewPager categories = recommend.requireView().findViewById(R.id.view_pager);
        waitUntil("the categories", () -> categories.getAdapter() != null);
        List<String> expected = server.table("note_categories").stream().map(c -> c.get("title").getAsString()).collect(Collectors.toList());
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) tabs.add(String.valueOf(categories.getAdapter().getPageTitle(i)));
        // The category tabs must match the note_categories table in its stored order, not sorted.
        assertEquals(expected, tabs);

        RecyclerView grid = list(page(recommend, R.id.view_pager, R.id.tab_layout, 0));
        // Category tab 0 is expected to hold the notes of category_id 1, and tab 1 those of
        // category_id 2.
        assertEquals(titles(notes("category_id", 1)), new TreeSet<>(texts(grid, R.id.tv_title, notes("category_id", 1).size())));
        // StaggeredGridLayoutManager does not extend LinearLayoutManager, so these two instanceof
        // checks tell the grid style apart from the line style.
        assertTrue(grid.getLayoutManager() instanceof StaggeredGridLayoutManager);
        RecyclerView lines = list(page(recommend, R.id.view_pager, R.id.tab_layout, 1));
        List<JsonObject> tasting = notes("category_id", 2);
        assertEquals(titles(tasting), new TreeSet<>(texts(lines, R.id.tv_title, tasting.size())));
        assertTrue(lines.getLayoutManager() instanceof LinearLayoutManager);
        // The first row's content text must equal the description that the server stores for that
        // note.
        assertEquals(server.find("notes", "note_id", note(lines, 0).getNoteId()).get("description").getAsString(),
                ((TextView) row(lines, 0).findViewById(R.id.tv_content)).getText().toString());

        row(lines, 0).performClick();
        assertOpens(recommend, NoteDetailActivity.class, "noteId", note(lines, 0).getNoteId());
        RecyclerView topics = recommend.requireView().findViewById(R.id.top_recycle_view);
        // The topic strip row at position 1 is expected to open topic id 2.
        row(topics, 1).performClick();
        assertOpens(recommend, TopicDetailActivity.class, "topicId", 2);
    }

    @Test
    public void theFollowFeedShowsTheNotesOfFollowedUsers() throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("user_id", 1004);
        follow.addProperty("star_id", 1002);
        // All existing follows of user 1004 are swapped for one follow of user 1002, so the follow
        // feed should list exactly user 1002's notes.
        List<JsonObject> others = server.table("follows").stream().filter(f -> f.get("user_id").getAsLong() == 1004).collect(Collectors.toList());
        server.table("follows").removeAll(others);
        server.table("follows").add(follow);
        try {
            Fragment feed = homePage("13800000004", 0);
            assertTrue(feed instanceof HomeFollowFragment);
            RecyclerView rows = list(feed);
            List<JsonObject> theirs = notes("user_id", 1002);
            assertEquals(newestFirst(theirs), texts(rows, R.id.tv_title, theirs.size()));
            assertEquals("红酒控", ((TextView) row(rows, 0).findViewById(R.id.tv_note_user_name)).getText().toString());
            row(rows, 0).performClick();
            assertOpens(feed, NoteDetailActivity.class, "noteId", note(rows, 0).getNoteId());
        } finally {
            // The added follow is removed and the original ones are added back. They are appended
            // at the end of the list, so their position may differ from before, but the table's
            // contents match again.
            server.table("follows").remove(follow);
            server.table("follows").addAll(others);
        }
    }

    @Test
    public void theLatestFeedShowsEveryNoteNewestFirst() throws Exception {
        RecyclerView rows = list(homePage("13800000002", 2));
        List<String> all = newestFirst(server.table("notes"));
        // Only the first page of 20 is expected. With 35 notes the first 20 newest are checked,
        // and with 8 notes all 8 are checked in order.
        assertEquals(all.subList(0, Math.min(20, all.size())), texts(rows, R.id.tv_title, Math.min(20, all.size())));
    }

    @Test
    public void likeFavouriteAndFollowFromAListToggleOnTheServer() throws Exception {
        Fragment recommend = homePage("13800000001", 1);
        RecyclerView rows = list(page(recommend, R.id.view_pager, R.id.tab_layout, 1));
        AtomicInteger landed = landings(rows);
        letTheRequestsLand();
        assertEquals("a first visit loads page 1 once", 1, landed.get());
        View row = row(rows, 0);
        long noteId = note(rows, 0).getNoteId(), author = note(rows, 0).getUserId();
        // The state is recorded before each tap, so the expected result is its opposite. For
        // example, not liked with 12 likes should end liked with 13.
        boolean liked = has("note_likes", 1001, "note_id", noteId), kept = has("note_favorites", 1001, "note_id", noteId);
        int likes = Integer.parseInt(((TextView) row.findViewById(R.id.tv_num_farvite_list)).getText().toString());
        int favourites = Integer.parseInt(((TextView) row.findViewById(R.id.tv_collect_number)).getText().toString());

        row.findViewById(R.id.iv_like).performClick();
        waitUntil("the like", () -> has("note_likes", 1001, "note_id", noteId) != liked);
        // Each wait finds the row again through at() instead of reusing the view from index 0,
        // because after a count change that view may show another note.
        waitUntil("the like count", () -> ((TextView) row(rows, at(rows, noteId)).findViewById(R.id.tv_num_farvite_list)).getText().toString().equals(String.valueOf(likes + (liked ? -1 : 1))));
        row(rows, at(rows, noteId)).findViewById(R.id.iv_collect).performClick();
        waitUntil("the favourite", () -> has("note_favorites", 1001, "note_id", noteId) != kept);
        waitUntil("the favourite count", () -> ((TextView) row(rows, at(rows, noteId)).findViewById(R.id.tv_collect_number)).getText().toString().equals(String.valueOf(favourites + (kept ? -1 : 1))));
        // The favourite icon's selected state must follow the new favourite state on the server.
        assertEquals(!kept, row(rows, at(rows, noteId)).findViewById(R.id.iv_collect).isSelected());
        boolean followed = has("follows", 1001, "star_id", author);
        row(rows, at(rows, noteId)).findViewById(R.id.tv_follow).performClick();
        waitUntil("the follow", () -> has("follows", 1001, "star_id", author) != followed);
        // The follow label must switch to the other of its two texts: the follow text once the
        // user is unfollowed, and the followed text once followed.
        waitUntil("the follow label", () -> ((TextView) row(rows, at(rows, noteId)).findViewById(R.id.tv_follow)).getText().toString().equals(followed ? "关注" : "已关注"));
    }

    @Test
    public void thePriceBoardOpensFromTheBannerAndSavesAChart() throws Exception {
        Fragment recommend = homePage("13800000003", 1);
        Banner<?, ?> banner = recommend.requireView().findViewById(R.id.iv_banner);
        // The banner must report two real items before the test jumps to a position.
        waitUntil("the banner", () -> banner.getRealCount() == 2);
        banner.getViewPager2().setCurrentItem(2, false);
        // ViewPager2's first child is its inner RecyclerView. The test jumps to adapter position 2
        // without animation and clicks the row at that position.
        row((RecyclerView) banner.getViewPager2().getChildAt(0), 2).performClick();
        Intent next = nextStarted(recommend.requireActivity());
        assertEquals(PriceTableActivity.class.getName(), next.getComponent().getClassName());

        PriceTableActivity board = start(PriceTableActivity.class, next);
        RecyclerView rows = board.findViewById(R.id.recycler_view);
        List<JsonObject> prices = server.table("day_prices");
        // The first column of the board lists the day_prices names in table order.
        assertEquals(prices.stream().map(p -> p.get("name").getAsString()).collect(Collectors.toList()), texts(rows, R.id.tv_table_1, prices.size()));
        row(rows, 0).findViewById(R.id.tv_table_4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the fourth column of the first row opens a dialog, which must show that row's
        // today_price.
        assertEquals(prices.get(0).get("today_price").getAsString(), ((TextView) dialog.findViewById(R.id.tv_today_price)).getText().toString());
        waitUntil("the chart", () -> ((ImageView) dialog.findViewById(R.id.iv_day_price)).getDrawable() != null);
        // The storage permission is granted before the save tap, so any permission check in the
        // save path passes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.tv_price_save).performClick();
        assertEquals("保存成功", toast());
        // listFiles returns null when the ocr folder does not exist, hence the null check before
        // counting the saved files.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ocr").listFiles();
        assertTrue(saved != null && saved.length > 0);
    }

    @Test
    public void aTopicPageShowsItsHotAndNewNotes() throws Exception {
        signIn("13800000002");
        // The topic id is put as a long (3L), since getLongExtra does not read an int extra and
        // would give its default instead.
        TopicDetailActivity topic = start(TopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", 3L));
        waitUntil("the topic", () -> "葡萄酒入门".equals(((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString()));
        ViewPager pager = topic.findViewById(R.id.view_pager);
        List<JsonObject> theirs = notes("topic_id", 3);
        // The hot page is read before the second tab is tapped, and its titles are compared as a
        // set because its order is not under test.
        RecyclerView hot = list(((FragmentPagerAdapter) pager.getAdapter()).getItem(0));
        assertEquals(titles(theirs), new TreeSet<>(texts(hot, R.id.tv_title, theirs.size())));
        ((ViewGroup) ((ViewGroup) topic.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        RecyclerView latest = list(((FragmentPagerAdapter) pager.getAdapter()).getItem(1));
        // After the tab tap, the latest page must list the same topic's notes newest first.
        assertEquals(newestFirst(theirs), texts(latest, R.id.tv_title, theirs.size()));
    }

    @Test
    public void shareOpensWithTheDownloadLinkTheAppFetched() throws Exception {
        Fragment recommend = homePage("13800000002", 1);
        RecyclerView lines = list(page(recommend, R.id.view_pager, R.id.tab_layout, 1));
        row(lines, 0).performClick();
        NoteDetailActivity note = start(NoteDetailActivity.class, nextStarted(recommend.requireActivity()));
        String link = server.table("system").get(0).get("download_link").getAsString();
        // The link must already be stored in preferences before sharing. The copy action is
        // expected to put exactly this link on the clipboard, and the empty default would not
        // match it.
        waitUntil("the download link", () -> link.equals(SPStaticUtils.getString("downloadLink", "")));
        note.findViewById(R.id.iv_share).performClick();
        // Robolectric's shadow application gives the most recently shown PopupWindow, which should
        // be the share popup.
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing());
        share.getContentView().findViewById(R.id.tv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) note.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
