/*
 * Drives the settings screen of a signed-in user through Robolectric, against the test server the
 * base class holds. One test checks that clearing the cache deletes a file planted in the Tiny
 * library's compression folder. One follows the contact, about and invite entries to the pages
 * they start. One submits feedback in a dialog and finds it stored with the user's id. Each test
 * signs in before starting the activity, so the screen loads as that user.
 */
package com.bellalor.www.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.bellalor.www.AppTest;
import com.bellalor.www.R;
import com.bellalor.www.activity.WebActivity;
import com.bellalor.www.activity.user.about.AboutActivity;
import com.bellalor.www.activity.user.about.ProtocolActivity;
import com.zxy.tiny.core.FileKit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J70 clear the cache, contact us, about, invite friends; J71 send feedback. */
public class SettingsTest extends AppTest {

    @Test
    public void clearTheCache() throws Exception {
        signIn("13800000004");
        // The storage permissions are granted before the file is planted and the screen started,
        // so the clear-cache click runs with access to the files it removes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File compressed = new File(FileKit.getDefaultFileCompressDirectory(), "old.jpg");
        // createNewFile returns false when old.jpg already exists, so the test only goes on with a
        // file it made itself; the exists check after the click then shows that the clearing
        // removed it.
        assertTrue(compressed.createNewFile());
        SettingActivity setting = start(SettingActivity.class);
        clickExpecting(setting, R.id.tv_clear_memory, "清除成功");
        assertFalse(compressed.exists());
    }

    @Test
    public void contactUsAboutAndInvite() throws Exception {
        signIn("13800000004");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_contact_us);
        // Contact us is the only entry whose page the test waits for before reading the next
        // started intent; the about and invite intents are read straight after their clicks.
        waitUntil("the service page", () -> Shadows.shadowOf(setting).peekNextStartedActivity() != null);
        Intent web = nextStarted(setting);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra is the test server's base url with pages/service appended, so the page's
        // content comes from that server.
        assertEquals(server.url() + "pages/service", web.getStringExtra("url"));
        start(WebActivity.class, web);
        click(setting, R.id.tv_about_app);
        AboutActivity about = start(AboutActivity.class, nextStarted(setting));
        Intent text = null;
        // Each of the three about rows starts a page, but only the intent of the last one,
        // tv_about3, survives the loop in text and is opened below.
        for (int id : new int[]{R.id.tv_about1, R.id.tv_about2, R.id.tv_about3}) {
            click(about, id);
            text = nextStarted(about);
        }
        ProtocolActivity licence = start(ProtocolActivity.class, text);
        TextView content = licence.findViewById(com.bellalor.common.R.id.tv_content);
        // The licence text fills in after the page opens, so the test waits until the content view
        // contains the expected sentence.
        waitUntil("the text", () -> content.getText().toString().contains("本软件仅供个人非商业使用"));
        // The invite click goes back to the settings screen, which is still alive, and the next
        // intent it started must target InvitationActivity.
        click(setting, R.id.tv_invitate_friend);
        assertEquals(InvitationActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
    }

    @Test
    public void sendFeedback() throws Exception {
        signIn("13800000004");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_feed);
        // The feedback form is a dialog, so it is reached through ShadowDialog as the latest
        // dialog shown rather than through the activity's own views.
        android.app.Dialog feed = ShadowDialog.getLatestDialog();
        ((TextView) feed.findViewById(R.id.edit_content)).setText("希望增加酒款比价");
        feed.findViewById(R.id.btn_commit).performClick();
        waitForToast("反馈已提交");
        // The stored row is looked up by its content and must carry user_id 1004, the id of the
        // account signed in above.
        assertEquals(1004, server.find("feedbacks", "content", "希望增加酒款比价").get("user_id").getAsInt());
    }
}
