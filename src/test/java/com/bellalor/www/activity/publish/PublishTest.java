/*
 * Runs the publishing journeys end to end: choosing what to publish, building an image note with
 * friend and brand tags and a topic, publishing a video note, failed uploads, and editing or
 * deleting the user's own note from its detail screen. Screens are run from intents captured with
 * started(...), and activities that a sub-screen reports back to are built with ActivityController
 * so pause().resume() can make them reread the picks those sub-screens leave in CommonUtils.
 * Picker input is real files written into external storage so ImagePickerActivity lists them.
 * Results are checked on the server: the stored note row, its images field parsed as JSON, and a
 * fetch of the uploaded file's URL.
 */
package com.bellalor.www.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.UserHolder;
import com.bellalor.common.bean.note.ImageBean;
import com.bellalor.common.bean.note.TipBean;
import com.bellalor.common.utils.CommonUtils;
import com.bellalor.common.bean.user.UserInfoBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.IJApplication;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.note.NoteDetailActivity;
import com.bellalor.www.activity.publish.select.BrandSelectActivity;
import com.bellalor.www.activity.publish.select.FriendSelectActivity;
import com.bellalor.www.activity.publish.select.ImgAddTagActivity;
import com.bellalor.www.activity.publish.select.TopicSelectActivity;
import com.bellalor.www.activity.publish.tags.DragLayout;
import com.bellalor.www.activity.safe.AuthActivity;
import com.gardalix.base.utils.ScreenUtils;
import com.gardalix.imagepicker.ImagePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** J25 choosing what to publish, J26 a note with tagged images, J27 a video note, J19/J20 editing and deleting one's note. */
public class PublishTest extends AppTest {
    /**
     * Phone of a user that only this class creates, so its follows and notes start empty and are
     * not shared with other test classes.
     */
    private static final String PHONE = "13800000077";

    /** The publish screens share their picks through CommonUtils until destroyed; no test here destroys them. */
    @Before
    public void forgetThePicks() {
        // Without this, brands and images picked in one test would still count towards the next
        // test's limits, such as the five-brand cap.
        CommonUtils.INSTANCE.clearAll();
    }

    /** A user of this test's own who follows 威士忌先生 (1003), signed in. */
    private static void signInPublisher() throws Exception {
        // The server tables outlive a single test, so the user and its one follow are inserted
        // only when the phone is not yet present, keeping the phone lookup unambiguous.
        if (server.find("users", "phone", PHONE) == null) {
            server.table("users").add(JsonParser.parseString("{user_id:1077,account:'u1077',phone:'" + PHONE + "',password:'123456',nickname:'发布者',authentication:'0'}").getAsJsonObject());
            server.table("follows").add(JsonParser.parseString("{user_id:1077,star_id:1003}").getAsJsonObject());
        }
        signIn(PHONE);
        // Grants storage access up front so screens that check it go straight to the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Searches the whole window view tree, including views that have no id known to this app.
     */
    private static View find(Activity activity, Predicate<View> match) {
        return find(activity.getWindow().getDecorView(), match);
    }

    /**
     * Matches by prefix so the same helper works for labels whose text starts with the given
     * counter or title.
     */
    private static Predicate<View> text(String prefix) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix);
    }

    /** Writes picture files where the picker looks (real PNGs, or bytes under a video name). */
    private static void deviceFiles(String... names) throws Exception {
        // The DCIM folder may already exist from an earlier test; only the files inside are
        // rewritten.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (String name : names) {
            File file = new File(dir, name);
            // PNG names get a real 60×80 image so decoding succeeds; other names get the 8-byte
            // array below, and later tests compare the uploaded file's length with those 8 bytes.
            if (name.endsWith(".png")) ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", file);
            else Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
    }

    @Test
    public void thePublishTabOpensTheChooserAndSellingNeedsAuthentication() throws Exception {
        // The returned bean is edited below to move the user through the authentication states.
        UserInfoBean me = signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_publish);
        PublishActivity chooser = start(PublishActivity.class, started(main, PublishActivity.class));
        click(chooser, R.id.layout_publish_product);
        // With the seeded authentication value, confirming the dialog sends the user to
        // AuthActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        started(chooser, AuthActivity.class);

        me.setAuthentication("1");
        // The changed bean is saved back to UserHolder because the chooser reads authentication
        // from there; with "1" a toast reports pending review, and with "2" the product screen
        // opens directly without a dialog.
        UserHolder.Companion.getInstance().save(me);
        chooser = start(PublishActivity.class);
        click(chooser, R.id.layout_publish_product);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals("审核中", toast());

        me.setAuthentication("2");
        UserHolder.Companion.getInstance().save(me);
        click(chooser, R.id.layout_publish_product);
        started(chooser, PublishProductActivity.class);
    }

    @Test
    public void publishANoteWithTaggedImagesAndATopic() throws Exception {
        signInPublisher();
        deviceFiles("a.png", "b.png");
        PublishActivity chooser = start(PublishActivity.class);
        click(chooser, R.id.layout_publish_note);
        // Kept as a controller so the note screen can later be paused and resumed to reread the
        // topic pick.
        ActivityController<PublishNoteActivity> screen = Robolectric.buildActivity(PublishNoteActivity.class, started(chooser, PublishNoteActivity.class)).setup();
        PublishNoteActivity note = screen.get();

        ImagePickerActivity picker = start(ImagePickerActivity.class, started(note, ImagePickerActivity.class));
        // The picker's grid is found by type because the picker lives in a separate library.
        RecyclerView grid = (RecyclerView) find(picker, v -> v instanceof RecyclerView);
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        // The done button's label counts picks against the maximum, here two of three.
        find(picker, text("完成(2/3)")).performClick();
        Intent tagging = started(note, ImgAddTagActivity.class);
        assertEquals(2, tagging.getStringArrayListExtra("imageList").size());

        ActivityController<ImgAddTagActivity> tagScreen = Robolectric.buildActivity(ImgAddTagActivity.class, tagging).setup();
        ImgAddTagActivity tags = tagScreen.get();
        click(tags, R.id.tv_add_friend_tags);
        FriendSelectActivity friends = start(FriendSelectActivity.class, started(tags, FriendSelectActivity.class));
        // Friends are grouped under a letter header; the first group holds the followed user
        // inserted by signInPublisher.
        View group = row(friends.findViewById(R.id.follow_recycle), 0);
        assertEquals("W", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        row(group.findViewById(R.id.rl_brands), 0).performClick();
        click(friends, R.id.follow_select_finish);
        // Pausing and resuming makes the tagging screen reread the friend pick from CommonUtils
        // and draw its tag.
        tagScreen.pause().resume();
        waitUntil("the friend tag", () -> find(tags, v -> v instanceof DragLayout) != null);
        assertEquals("标记好友(1/5)", ((TextView) tags.findViewById(R.id.tv_add_friend_tags)).getText().toString());
        DragLayout tag = (DragLayout) find(tags, v -> v instanceof DragLayout);
        // Drags the tag from (20, 20) to (80, 80); on save its x is stored as a fraction of screen
        // width, so on a 320-pixel-wide screen pointX becomes "0.25".
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float at = action == MotionEvent.ACTION_DOWN ? 20 : 80;
            tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
        }
        click(tags, R.id.tv_save);
        assertEquals(String.valueOf(80f / ScreenUtils.INSTANCE.getScreenWidth(tags)), CommonUtils.imageBeanList.get(0).getBrandTips().get(0).getPointX());
        // Hands the tagging intent back with no data only to close the round trip; the tags reach
        // the note screen through CommonUtils.
        shadowOf(note).receiveResult(tagging, Activity.RESULT_CANCELED, null);

        // Publishing checks title, content, brand and topic in that order and stops at the first
        // missing one with its own toast.
        click(note, R.id.tv_publish);
        waitForToast("请添加标题");
        type(note, R.id.edit_title, "新酒记");
        click(note, R.id.tv_publish);
        waitForToast("请添加内容");
        type(note, R.id.edit_content, "两张图，一位朋友");
        click(note, R.id.tv_publish);
        waitForToast("请添加品牌");

        click(note, R.id.tv_select_brand);
        Intent retagging = started(note, ImgAddTagActivity.class);
        tagScreen = Robolectric.buildActivity(ImgAddTagActivity.class, retagging).setup();
        ImgAddTagActivity tags2 = tagScreen.get();
        click(tags2, R.id.tv_add_tags);
        BrandSelectActivity brands = start(BrandSelectActivity.class, started(tags2, BrandSelectActivity.class));
        RecyclerView groups = brands.findViewById(R.id.brand_recycle);
        // Clicks every brand in up to five groups until five are selected; the inner loop can try
        // more than needed within a group, and the check below shows a further add is refused once
        // five are picked.
        for (int g = 0; g < 5 && CommonUtils.INSTANCE.getHasSelectedTagBrand().size() < 5; g++) {
            RecyclerView inGroup = row(groups, g).findViewById(R.id.rl_brands);
            for (int b = 0; b < inGroup.getAdapter().getItemCount(); b++) row(inGroup, b).performClick();
        }
        click(brands, R.id.brand_select_finish);
        tagScreen.pause().resume();
        waitUntil("five brand tags", () -> "标记品牌(5/5)".equals(((TextView) tags2.findViewById(R.id.tv_add_tags)).getText().toString()));
        clickExpecting(tags2, R.id.tv_add_tags, "品牌最多选5个");
        click(tags2, R.id.tv_save);
        shadowOf(note).receiveResult(retagging, Activity.RESULT_CANCELED, null);
        click(note, R.id.tv_publish);
        waitForToast("请添加话题");

        click(note, R.id.iv_select_topic);
        TopicSelectActivity topics = start(TopicSelectActivity.class, started(note, TopicSelectActivity.class));
        // Selects the second topic, which the stored topic_id of 2 later confirms.
        row(topics.findViewById(R.id.topic_recycle), 1).findViewById(R.id.btn_select).performClick();
        screen.pause().resume();
        assertEquals("已选话题(1/1)", ((TextView) note.findViewById(R.id.tv_topic_number)).getText().toString());
        click(note, R.id.tv_publish);
        waitForToast("发布成功");

        // The images field is stored as a JSON string, so it is parsed again before its entries
        // are checked.
        JsonObject row = server.find("notes", "title", "新酒记");
        assertEquals(2, row.get("topic_id").getAsLong());
        assertEquals(5, row.getAsJsonArray("brand_ids").size());
        JsonArray images = JsonParser.parseString(row.get("images").getAsString()).getAsJsonArray();
        assertEquals(2, images.size());
        JsonArray tips = images.get(0).getAsJsonObject().getAsJsonArray("brand_tips");
        // Six tips on the first image are the one friend tag plus five brand tags; a friend tag is
        // stored with type "1".
        assertEquals(6, tips.size());
        assertTrue(tips.toString().contains("\"title\":\"威士忌先生\",\"type\":\"1\""));
        assertEquals(row.get("cover_pic"), images.get(0).getAsJsonObject().get("image"));
        // A non-zero content length shows the cover file was actually uploaded to the server.
        assertTrue(new java.net.URL(row.get("cover_pic").getAsString()).openConnection().getContentLength() > 0);
    }

    @Test
    public void publishAVideoNoteAndFindItOnTheMineTab() throws Exception {
        signInPublisher();
        deviceFiles("clip.mp4");
        PublishActivity chooser = start(PublishActivity.class);
        click(chooser, R.id.layout_publish_video);
        ActivityController<PublishVideoActivity> screen = Robolectric.buildActivity(PublishVideoActivity.class, started(chooser, PublishVideoActivity.class)).setup();
        PublishVideoActivity video = screen.get();
        // The first cell of the image list is what opens the picker for a video.
        row(video.findViewById(R.id.image_recycle), 0).performClick();
        ImagePickerActivity picker = start(ImagePickerActivity.class, started(video, ImagePickerActivity.class));
        row((RecyclerView) find(picker, v -> v instanceof RecyclerView), 0).performClick();
        click(video, R.id.iv_select_topic);
        TopicSelectActivity topics = start(TopicSelectActivity.class, started(video, TopicSelectActivity.class));
        row(topics.findViewById(R.id.topic_recycle), 0).findViewById(R.id.btn_select).performClick();
        screen.pause().resume();
        type(video, R.id.edit_title, "开瓶视频");
        type(video, R.id.edit_content, "听个响");
        click(video, R.id.tv_publish);
        waitForToast("发布成功");

        JsonObject note = server.find("notes", "title", "开瓶视频");
        String url = JsonParser.parseString(note.get("images").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();
        // The cover is not a separate upload; it is the video URL with a fixed snapshot query
        // appended.
        assertEquals(url + "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto", note.get("cover_pic").getAsString());
        // A length of 8 matches the bytes deviceFiles wrote, so the uploaded file is the picked
        // one.
        assertEquals(8, new java.net.URL(url).openConnection().getContentLength());
        assertEquals(1, note.get("topic_id").getAsLong());

        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // The new note must be listed on the Mine tab for the publishing user.
        waitUntil("the note on the Mine tab", () -> find(main, text("开瓶视频")) != null);
    }

    @Test
    public void aNoteWhoseImageFailsToUploadIsNotPublished() throws Exception {
        signInPublisher();
        deviceFiles("lost.png");
        PublishNoteActivity note = start(PublishNoteActivity.class);
        ImagePickerActivity picker = start(ImagePickerActivity.class, started(note, ImagePickerActivity.class));
        row((RecyclerView) find(picker, v -> v instanceof RecyclerView), 0).performClick();
        find(picker, text("完成(1/3)")).performClick();
        // An unusable token is stored and applied before publishing, so the upload step fails and
        // the screen shows the upload error toast instead of publishing.
        UserHolder.Companion.getInstance().saveToken("expired");
        ((IJApplication) RuntimeEnvironment.getApplication()).refreshToken();
        click(note, R.id.tv_publish);
        waitUntil("the upload failure", () -> ShadowToast.showedToast("上传失败，请检查网络并重新选择文件"));
    }

    @Test
    public void aVideoThatFailedToUploadIsUploadedAgain() throws Exception {
        signInPublisher();
        deviceFiles("clip.mp4");
        PublishVideoActivity video = start(PublishVideoActivity.class);
        row(video.findViewById(R.id.image_recycle), 0).performClick();
        ImagePickerActivity picker = start(ImagePickerActivity.class, started(video, ImagePickerActivity.class));
        row((RecyclerView) find(picker, v -> v instanceof RecyclerView), 0).performClick();
        // Deleting the picked file after it was chosen makes the first upload fail; the loading
        // dialog closing marks that failure.
        new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4").delete();
        type(video, R.id.edit_title, "重传视频");
        click(video, R.id.tv_publish);
        waitUntil("the upload failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Writing the file again and publishing a second time must upload it anew; the 8-byte
        // length below proves the stored URL points to the new copy.
        deviceFiles("clip.mp4");
        click(video, R.id.tv_publish);
        waitForToast("发布成功");
        String url = JsonParser.parseString(server.find("notes", "title", "重传视频").get("images").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();
        assertEquals(8, new java.net.URL(url).openConnection().getContentLength());
    }

    @Test
    public void publishingWithoutAVideoLeavesTheScreenUsable() throws Exception {
        signInPublisher();
        PublishVideoActivity video = start(PublishVideoActivity.class);
        click(video, R.id.tv_publish);
        // With no video picked, publishing must not leave a loading dialog on screen.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tagsStayWithTheirImageWhenAnotherHasNoPath() {
        // The first image has no path and the second carries one tip; after saving, the tagged
        // image must sit at index 0 with its single tip, so tags are not shifted onto the pathless
        // entry.
        String image = server.url() + "files/seed/tagged.png";
        ImageBean tagged = new ImageBean(java.util.Collections.singletonList(new TipBean("", "2", "", "", "品牌", "0")), image);
        CommonUtils.INSTANCE.setImageBeanList(new java.util.ArrayList<>(java.util.Arrays.asList(new ImageBean(null, ""), tagged)));
        // isEdit makes the tagging screen take its images from CommonUtils rather than from an
        // imageList extra.
        ImgAddTagActivity tags = start(ImgAddTagActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImgAddTagActivity.class).putExtra("isEdit", true));
        waitUntil("the tag", () -> find(tags, v -> v instanceof DragLayout) != null);
        click(tags, R.id.tv_save);
        assertEquals(image, CommonUtils.imageBeanList.get(0).getImage());
        assertEquals(1, CommonUtils.imageBeanList.get(0).getBrandTips().size());
    }

    /** A note of the test's user, as published, opened from its detail screen with the owner's menu shown. */
    private static NoteDetailActivity ownNoteDetail(long id) throws Exception {
        // Must come first because it creates user 1077, who owns the inserted note.
        signInPublisher();
        String image = server.url() + "files/seed/own" + id + ".png";
        // The brand and topic values given here are checked again after editing to show that an
        // edit that changes only the title keeps them.
        JsonObject note = JsonParser.parseString("{note_id:" + id + ",user_id:1077,title:'旧标题',description:'旧内容',brand_ids:[2],topic_id:2,created_at:'2026-12-02 10:00:00'}").getAsJsonObject();
        note.addProperty("cover_pic", image);
        // images is stored as a JSON string, the same shape published notes have, so the screens
        // parse it the same way.
        note.addProperty("images", JsonParser.parseString("[{brand_tips:[{direction:'',id:'2',point_x:'0.2',point_y:'0.3',title:'品牌',type:'0'}],image:'" + image + "'}]").toString());
        server.table("notes").add(note);
        NoteDetailActivity detail = start(NoteDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("noteId", id));
        // The menu button is shown only once the note has loaded and belongs to the signed-in
        // user; clicking it opens a popup menu.
        waitUntil("the owner's menu", () -> detail.findViewById(R.id.iv_dian).isShown());
        click(detail, R.id.iv_dian);
        return detail;
    }

    private static View menu(int id) {
        // Reads the most recent PopupWindow, which is the owner's menu opened by ownNoteDetail.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void editOwnNoteFromItsDetail() throws Exception {
        NoteDetailActivity detail = ownNoteDetail(7701);
        menu(R.id.tv_bian_ji).performClick();
        PublishNoteActivity edit = start(PublishNoteActivity.class, started(detail, PublishNoteActivity.class));
        // The edit screen reuses the publish screen with its heading changed and its fields
        // prefilled from the note.
        assertEquals("编辑酒记", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("旧内容", ((TextView) edit.findViewById(R.id.edit_content)).getText().toString());
        assertEquals("已选话题(1/1)", ((TextView) edit.findViewById(R.id.tv_topic_number)).getText().toString());
        type(edit, R.id.edit_title, "新标题");
        click(edit, R.id.tv_publish);
        waitForToast("编辑成功");
        JsonObject note = server.find("notes", "note_id", 7701);
        assertEquals("新标题", note.get("title").getAsString());
        // Brands and images must come through unchanged when only the title was edited.
        assertEquals("[2]", note.get("brand_ids").toString());
        assertTrue(note.get("images").getAsString().contains("own7701.png"));
    }

    @Test
    public void deleteOwnNoteFromItsDetail() throws Exception {
        NoteDetailActivity detail = ownNoteDetail(7702);
        menu(R.id.tv_del).performClick();
        waitForToast("删除成功");
        // A successful delete closes the detail screen and removes the note row from the server.
        assertTrue(detail.isFinishing());
        assertEquals(null, server.find("notes", "note_id", 7702));
    }
}
