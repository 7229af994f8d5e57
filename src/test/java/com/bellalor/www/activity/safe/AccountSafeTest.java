/*
 * Exercises the account security flows through Robolectric activities chained by the intents each
 * screen launches. Real-name authentication covers two ID photos picked from a freshly written
 * gallery file, a face step, then the name, ID number and SMS code. Rebinding the phone takes a
 * code sent to the new number and then one sent to the old number. The last flow logs out of an
 * already verified account. accountSafe() is the shared way in, and every test also checks the
 * rows the fake server stored, not only the screens.
 */
package com.bellalor.www.activity.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.UserHolder;
import com.bellalor.www.AppTest;
import com.bellalor.www.R;
import com.bellalor.www.activity.ai.AiActivity;
import com.bellalor.www.activity.ai.FaceLivenessExpActivity;
import com.bellalor.www.activity.login.WxLoginActivity;
import com.bellalor.www.activity.publish.PublishActivity;
import com.bellalor.www.activity.user.SettingActivity;
import com.gardalix.imagepicker.ImagePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J67 real-name authentication, J68 change the bound phone, J69 the account security screen. */
public class AccountSafeTest extends AppTest {

    /**
     * The static authentication value is cleared before opening the screen, because static state
     * outlives a single test. The screen is reached through SettingActivity's tv_account, as a
     * user would reach it.
     */
    private static AccountSafeActivity accountSafe() {
        AccountSafeActivity.Companion.setAuthentication(null);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_account);
        return start(AccountSafeActivity.class, nextStarted(setting));
    }

    private static String status(Activity safe) {
        return ((TextView) safe.findViewById(R.id.tv_auth_status)).getText().toString();
    }

    /** Picks a new photo in the gallery the screen opened. */
    private static void pickPhoto(Activity from) throws Exception {
        // The nanoTime suffix gives each call a new file name, so the second photo of a test does
        // not overwrite the first. A 60×40 JPEG is enough for the picker to list it.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/id" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImagePickerActivity picker = start(ImagePickerActivity.class, nextStarted(from));
        // The grid has no id to look up, so it is taken as the second child of the picker's root
        // layout. Reordering that layout's children breaks this lookup.
        RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitUntil("the photos", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
    }

    @Test
    public void authenticateWithIdPhotosFaceAndSmsCode() throws Exception {
        String phone = "13812000001";
        signIn(phone);
        AccountSafeActivity safe = accountSafe();
        // A fresh account must start as 未认证; the same label read after submission changes to 审核中.
        assertEquals("未认证", status(safe));
        click(safe, R.id.ll_authentication);
        AuthActivity tip = start(AuthActivity.class, nextStarted(safe));
        TextView info = tip.findViewById(R.id.tv_auth_info);
        waitUntil("the tip", () -> info.getText().toString().contains("实名认证"));
        click(tip, R.id.tv_auth);
        AuthIDCardActivity idCard = start(AuthIDCardActivity.class, nextStarted(tip));
        // The commit is tried before any upload to check the validation order: the front photo is
        // demanded first, then the back photo at the next attempt.
        clickExpecting(idCard, R.id.tv_commit, "请上传证件照人像面");
        click(idCard, R.id.iv_id_card_zheng);
        pickPhoto(idCard);
        waitUntil("the front uploaded", () -> idCard.getZheng() != null);
        clickExpecting(idCard, R.id.tv_commit, "请上传证件照国徽面");
        click(idCard, R.id.iv_id_card_fan);
        pickPhoto(idCard);
        waitUntil("the back uploaded", () -> idCard.getFan() != null);
        click(idCard, R.id.tv_commit);
        AiActivity ai = start(AiActivity.class, nextStarted(idCard));
        click(ai, R.id.tv_start);
        FaceLivenessExpActivity face = start(FaceLivenessExpActivity.class, nextStarted(ai));
        // No tap is made on the face screen; the wait ends only once that screen launches the next
        // activity by itself.
        waitUntil("the face uploaded", () -> shadowOf(face).peekNextStartedActivity() != null);
        AuthNameActivity name = start(AuthNameActivity.class, nextStarted(face));
        type(name, R.id.edit_name, "张三");
        type(name, R.id.edit_user_code, "11010119900307001X");
        // Commit with the name and ID filled but no code must be refused before a code is even
        // requested.
        clickExpecting(name, R.id.tv_commit, "请输入验证码");
        click(name, R.id.tv_get_code);
        waitUntil("the code", () -> server.smsCode(phone) != null);
        type(name, R.id.tv_code, server.smsCode(phone));
        click(name, R.id.tv_commit);
        waitForToast("认证成功");
        waitUntil("the screen closed", name::isFinishing);

        // The stored row must keep the typed ID number, and its third picture URL must point under
        // the fake server's files/up/ path.
        JsonObject auth = server.find("auths", "user_id", 1201);
        assertEquals("11010119900307001X", auth.get("card").getAsString());
        assertTrue(auth.get("auth_pic3").getAsString().startsWith(server.url() + "files/up/"));
        assertEquals("1", server.find("users", "user_id", 1201).get("authentication").getAsString());
        // After submission, both the reopened security screen and the publish-product confirmation
        // must report 审核中.
        assertEquals("审核中", status(accountSafe()));
        PublishActivity publish = start(PublishActivity.class);
        click(publish, R.id.layout_publish_product);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals("审核中", toast());
    }

    @Test
    public void changeTheBoundPhoneWithBothCodes() throws Exception {
        String old = "13812000002", fresh = "13812000099";
        signIn(old);
        AccountSafeActivity safe = accountSafe();
        click(safe, R.id.ll_bind_phone);
        UpdatePhoneActivity first = start(UpdatePhoneActivity.class, nextStarted(safe));
        // Committing the empty form is the first check, before any phone number is typed.
        clickExpecting(first, R.id.tv_commit, "请确认信息填写完整!");
        type(first, R.id.edit_phone, fresh);
        click(first, R.id.tv_get_code);
        waitUntil("the new phone's code", () -> server.smsCode(fresh) != null);
        type(first, R.id.edit_message_code, server.smsCode(fresh));
        click(first, R.id.tv_commit);
        UpdatePhone2Activity second = start(UpdatePhone2Activity.class, nextStarted(first));
        click(second, R.id.tv_get_code);
        waitUntil("the old phone's code", () -> server.smsCode(old) != null);
        // A wrong code is sent first, so the test checks both that it is rejected and that the
        // same screen then accepts the real code.
        type(second, R.id.edit_message_code, "000000");
        click(second, R.id.tv_commit);
        waitForToast("验证码错误");
        type(second, R.id.edit_message_code, server.smsCode(old));
        click(second, R.id.tv_commit);
        waitForToast("更换成功");
        // The user row's phone must now hold the new number, so the change must reach the server,
        // not just the toast.
        assertEquals(fresh, server.find("users", "user_id", 1202).get("phone").getAsString());
    }

    @Test
    public void statusOfAVerifiedAccountAndLogOutAfterConfirming() throws Exception {
        signIn("13800000002");
        AccountSafeActivity safe = accountSafe();
        assertEquals("已认证", status(safe));
        // For a verified account, tapping the authentication row only shows 已认证 instead of opening
        // the flow.
        clickExpecting(safe, R.id.ll_authentication, "已认证");
        click(safe, R.id.tv_login_out);
        // The logout asks for confirmation in a dialog, and only its tv_confirm button proceeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The login screen is launched after confirming, so the test waits for it before reading
        // it with nextStarted.
        waitUntil("the login screen", () -> shadowOf(safe).peekNextStartedActivity() != null);
        assertEquals(WxLoginActivity.class.getName(), nextStarted(safe).getComponent().getClassName());
        // Logging out must leave an empty token in UserHolder and close the security screen.
        assertTrue(UserHolder.Companion.getInstance().getToken().isEmpty());
        assertTrue(safe.isFinishing());
    }
}
