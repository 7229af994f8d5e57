/*
 * Drives the note detail and comment list screens under Robolectric against the in-process server
 * inherited from AppTest, and checks both what the screens show and the rows the server holds
 * afterwards. Each test signs in a seeded user first, then opens a note through open, which blocks
 * until the title has loaded so later view lookups see real content. Writing a comment is always a
 * click that opens the comment dialog followed by send, which fills and submits that latest
 * dialog. Navigation away from a screen is checked through the intent that started(...) captures,
 * and an intent is only run when the test needs to act on the next screen.
 */
package com.bellalor.www.activity.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.bean.note.CommentBean;
import com.bellalor.common.bean.note.NoteBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.R;
import com.bellalor.www.activity.brand.BrandDetailActivity;
import com.bellalor.www.activity.publish.tags.DragLayout;
import com.bellalor.www.activity.store.ShopUserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.play.SuperPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J13–J17: reading a note (seed-notes.json: 2101 with tags and comments, 2102 a video), following its author, commenting. */
public class NoteDetailTest extends AppTest {

    /**
     * Starts the detail screen with a noteId extra and polls until tv_title shows the expected
     * title, because the title is the signal that the note request has answered; the caller gets
     * an activity whose tags, comments and buttons are already filled.
     */
    private static NoteDetailActivity open(long noteId, String title) {
        NoteDetailActivity note = start(NoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("noteId", noteId));
        waitUntil("the note", () -> title.equals(text(note, R.id.tv_title)));
        return note;
    }

    /**
     * Works on whatever ShadowDialog reports as the latest dialog, so it must run right after the
     * click that opens the comment box; it sets edit_content first and then clicks tv_send.
     */
    private static void send(String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
    }

    /**
     * Finds the stored comment by its body text; each body written in these tests is distinct, so
     * the lookup identifies the row the test just wrote.
     */
    private static JsonObject comment(String body) {
        return server.find("note_comments", "body", body);
    }

    @Test
    public void readANoteWithItsTagsCommentsAndRelatedNotes() throws Exception {
        signIn("13800000001");
        NoteDetailActivity note = open(2101, "格兰菲迪配寿司");
        assertEquals("清酒姬", text(note, R.id.tv_user_name));
        ViewGroup chips = note.findViewById(R.id.flow_layout);
        assertEquals("周末小酌", text(chips.getChildAt(0), R.id.tv_tag));
        assertEquals("格兰菲迪", text(chips.getChildAt(1), R.id.tv_tag));

        RecyclerView comments = note.findViewById(R.id.comment_recycle);
        // A reply is rendered with a "回复 <name>：" prefix before its body, so the first row here is
        // a reply rather than a top-level comment.
        assertEquals("回复 红酒控：一起啊", text(row(comments, 0), R.id.tv_comment_body));
        row(comments, 0).findViewById(R.id.iv_user_avatar).performClick();
        // Tapping a commenter's avatar opens ShopUserActivity with that commenter's id in the
        // userId extra.
        assertEquals(1003L, started(note, ShopUserActivity.class).getLongExtra("userId", 0));

        ViewGroup page = note.findViewById(R.id.root_layout);
        List<DragLayout> tags = new ArrayList<>();
        // Image tags are added to root_layout as DragLayout children only after the note loads, so
        // the predicate rescans the page's children on each poll until at least one is found.
        waitUntil("the tags", () -> {
            for (int i = 0; i < page.getChildCount(); i++) if (page.getChildAt(i) instanceof DragLayout) tags.add((DragLayout) page.getChildAt(i));
            return !tags.isEmpty();
        });
        // The first tag is a brand tag and opens the brand page; the second is a user tag and
        // opens that user's shop page.
        tags.get(0).performClick();
        assertEquals(2L, started(note, BrandDetailActivity.class).getLongExtra("brandId", -1));
        tags.get(1).performClick();
        assertEquals(1002L, started(note, ShopUserActivity.class).getLongExtra("userId", 0));
        note.findViewById(R.id.iv_image).performClick();
        assertTrue("the image viewer", ShadowDialog.getLatestDialog().isShowing());

        // The related notes live in an embedded fragment; row 0 is fetched first so the list has
        // rows before its adapter data is scanned.
        RecyclerView related = note.findViewById(R.id.fragment_recommend).findViewById(R.id.recycler_view);
        row(related, 0);
        List<?> notes = ((BaseQuickAdapter<?, ?>) related.getAdapter()).getData();
        int video = 0;
        while (((NoteBean) notes.get(video)).getNoteId() != 2102L) video++;
        row(related, video).performClick();
        Intent toVideo = started(note, NoteDetailActivity.class);
        assertEquals(2102L, toVideo.getLongExtra("noteId", 0));

        // The captured intent is replayed into a new detail screen so the video path can be
        // checked end to end.
        NoteDetailActivity videoNote = start(NoteDetailActivity.class, toVideo);
        waitUntil("the video note", () -> "周末开瓶视频".equals(text(videoNote, R.id.tv_title)));
        // On a video note the same iv_image view opens SuperPlayerActivity instead of the image
        // viewer, with a url built from the server base URL and the stored file path.
        videoNote.findViewById(R.id.iv_image).performClick();
        assertEquals(server.url() + "files/seed/note2102.mp4", started(videoNote, SuperPlayerActivity.class).getStringExtra("url"));
    }

    @Test
    public void likeAndFavouriteTheNote() throws Exception {
        signIn("13800000002");
        NoteDetailActivity note = open(2101, "格兰菲迪配寿司");
        // Row i pairs a button with its counter view and the server table it writes, so one loop
        // covers both like and favourite.
        int[][] views = {{R.id.iv_note_like, R.id.tv_like_number}, {R.id.iv_collect, R.id.tv_collect_number}};
        String[] tables = {"note_likes", "note_favorites"};
        for (int i = 0; i < 2; i++) {
            int button = views[i][0], number = views[i][1];
            // The starting state is read rather than assumed, so the test holds whichever way
            // earlier tests left it; if the note was already liked with count 3, the click must
            // show 2 and leave the button unselected.
            boolean was = has(tables[i], 1002, "note_id", 2101);
            int count = Integer.parseInt(text(note, number));
            click(note, button);
            waitUntil("the count", () -> Integer.parseInt(text(note, number)) == count + (was ? -1 : 1));
            assertEquals(!was, note.findViewById(button).isSelected());
            assertEquals(!was, has(tables[i], 1002, "note_id", 2101));
        }
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        signIn("13800000003");
        NoteDetailActivity note = open(2101, "格兰菲迪配寿司");
        boolean before = has("follows", 1003, "star_id", 1004);
        // Toggles twice and ends in the starting state: when not following at first, the button
        // reads "已关注" after the first click and "关注" after the second.
        for (boolean following : new boolean[]{!before, before}) {
            click(note, R.id.tv_follow);
            waitUntil("the button", () -> text(note, R.id.tv_follow).equals(following ? "已关注" : "关注"));
            assertEquals("操作成功", toast());
            assertEquals(following, has("follows", 1003, "star_id", 1004));
        }
    }

    @Test
    public void commentOnANoteAndReplyToAComment() throws Exception {
        signIn("13800000002");
        NoteDetailActivity note = open(2102, "周末开瓶视频");
        click(note, R.id.tv_comment);
        send("开瓶的声音真好听");
        waitForToast("评论成功");
        // A top-level comment is stored with parent_id 0.
        assertEquals(0, comment("开瓶的声音真好听").get("parent_id").getAsLong());
        RecyclerView comments = note.findViewById(R.id.comment_recycle);
        // A new comment appears at the top of the list.
        waitUntil("the new comment", () -> "开瓶的声音真好听".equals(text(row(comments, 0), R.id.tv_comment_body)));

        // Replies to the comment just written; the reply then takes row 0 and shows the "回复"
        // prefix with the replied-to commenter's name.
        row(comments, 0).findViewById(R.id.tv_replay_comment).performClick();
        send("自己再补一句");
        waitUntil("the reply", () -> "回复 红酒控：自己再补一句".equals(text(row(comments, 0), R.id.tv_comment_body)));
        assertEquals(1002, comment("自己再补一句").get("parent_id").getAsLong());
    }

    @Test
    public void theCommentBoxOpensTheKeyboardOnceAndLetsItBeHidden() throws Exception {
        signIn("13800000002");
        NoteDetailActivity note = open(2102, "周末开瓶视频");
        click(note, R.id.tv_comment);
        // The input view is captured now because its window token is needed to hide the keyboard.
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        InputMethodManager keyboard = (InputMethodManager) note.getSystemService(Context.INPUT_METHOD_SERVICE);
        waitUntil("the keyboard", () -> shadowOf(keyboard).isSoftInputVisible());
        // After the keyboard is hidden, requestLayout forces a relayout and pass(100) lets time
        // run, so any layout or delayed callback that reopened the keyboard would have done so
        // before the assertion.
        keyboard.hideSoftInputFromWindow(box.getWindowToken(), 0);
        box.requestLayout();
        pass(100);
        assertTrue("the keyboard stays hidden", !shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void seeAllCommentsAndLikeOne() throws Exception {
        signIn("13800000003");
        NoteDetailActivity note = open(2102, "周末开瓶视频");
        click(note, R.id.tv_comment_number);
        // Opening the full list from the comment count is followed by running the captured intent
        // so comments can be written there.
        NoteCommentListActivity all = start(NoteCommentListActivity.class, started(note, NoteCommentListActivity.class));
        click(all, R.id.tv_comment);
        send("全部评论里说一句");
        RecyclerView list = all.findViewById(R.id.recycler_view);
        waitUntil("the comment listed", () -> "全部评论里说一句".equals(text(row(list, 0), R.id.tv_comment_body)));
        // The new comment's id is read from the adapter so its like row can be looked up on the
        // server.
        long id = ((CommentBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getCommentId();

        row(list, 0).findViewById(R.id.iv_like).performClick();
        waitUntil("the like shown", () -> row(list, 0).findViewById(R.id.iv_like).isSelected());
        assertTrue(has("comment_likes", 1003, "comment_id", id));
    }

    @Test
    public void theCommentsStayWhenTheScreenTurns() throws Exception {
        signIn("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteCommentListActivity.class).putExtra("noteId", 2101L);
        // setup then recreate mimics a screen rotation; the list is taken from the recreated
        // activity, so finding comment 5101 shows the noteId extra and the data survive
        // recreation.
        RecyclerView list = Robolectric.buildActivity(NoteCommentListActivity.class, intent).setup().recreate().get().findViewById(R.id.recycler_view);
        row(list, 0);
        waitUntil("note 2101's comments", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream().anyMatch(c -> ((CommentBean) c).getCommentId() == 5101));
    }
}
