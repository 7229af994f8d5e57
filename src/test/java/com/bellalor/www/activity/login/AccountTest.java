/*
 * Walks the account journeys against the test backend: password and SMS sign-in, the form and
 * agreement checks, an IM sign-in refusal, and WeChat sign-in that registers an unknown account
 * and then logs it in. It also covers plain registration, password reset, the agreement text,
 * signing out, an expired token and a saved session at start. Each test builds the screens it
 * needs from the intents the previous screen started, and reads results from UserHolder and the
 * server's tables. Tests needing a signed-in user call signIn, and the base class clears the user
 * before each test.
 */
package com.bellalor.www.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bellalor.common.UserHolder;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.SplashActivity;
import com.bellalor.www.activity.safe.UpdatePasswordActivity;
import com.bellalor.www.activity.user.SettingActivity;
import com.bellalor.www.activity.user.about.ProtocolActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** J1–J8: signing in, registering, resetting the password, the texts, signing out, a lapsed session. */
public class AccountTest extends AppTest {

    private static UserHolder holder() {
        return UserHolder.Companion.getInstance();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "123456");
        // sign_select_iv ticks the agreement box; without it, login answers with the agreement
        // toast, as the next test shows.
        click(login, R.id.sign_select_iv);
        click(login, R.id.tv_login);
        next(login, MainActivity.class);
        assertEquals("酒友小白", holder().getUserInfo().getNickname());
        assertEquals("13800000001", holder().getPhone());
        assertFalse(holder().getToken().isEmpty());
    }

    @Test
    public void loginChecksThePhoneTheAgreementAndThePassword() {
        LoginActivity login = start(LoginActivity.class);
        clickExpecting(login, R.id.tv_login, "请输入手机号");
        type(login, R.id.edit_phone, "13800000001");
        // The checks run phone first, then the agreement, while the password is still empty here.
        clickExpecting(login, R.id.tv_login, "请仔细阅读《用户公约》与《隐私协议》");
        click(login, R.id.sign_select_iv);
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.tv_login);
        waitForToast("手机号或密码错误");
        assertTrue(holder().getToken().isEmpty());
    }

    @Test
    public void anImSignInThatIsRefusedIsShownAndNoSigIsMadeOnTheDevice() {
        JsonObject user = server.find("users", "phone", "13800000004");
        String account = user.get("account").getAsString();
        // The server's row is shared by every later test in the run, which is why the finally
        // block puts the account back.
        user.addProperty("account", ""); // an IM account the IM refuses
        try {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.edit_phone, "13800000004");
            type(login, R.id.edit_password, "123456");
            click(login, R.id.sign_select_iv);
            click(login, R.id.tv_login);
            // The IM's own error text is what reaches the toast.
            waitForToast("userID is empty");
            assertNull(nextStarted(login));
            assertTrue(holder().getUserSig().startsWith("sig--"));
        } finally {
            user.addProperty("account", account);
        }
    }

    @Test
    public void logInWithAnSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_change_login);
        type(login, R.id.edit_phone, "13800000001");
        click(login, R.id.sign_select_iv);
        click(login, R.id.tv_get_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        waitUntil("the countdown", () -> getCode.getText().toString().contains("60"));
        type(login, R.id.edit_message_code, server.smsCode("13800000001"));
        click(login, R.id.tv_login);
        next(login, MainActivity.class);
        assertEquals("u1001", holder().getUserInfo().getAccount());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_change_login);
        type(login, R.id.edit_phone, "13800000001");
        // No code is requested first, and the server answers with the wrong-code toast.
        type(login, R.id.edit_message_code, "000000");
        click(login, R.id.sign_select_iv);
        click(login, R.id.tv_login);
        waitForToast("验证码错误");
    }

    @Test
    public void weChatLoginRegistersAnUnknownAccountThenLogsIn() {
        WxLoginActivity wx = start(WxLoginActivity.class);
        click(wx, R.id.sign_select_iv);
        // The first WeChat sign-in finds no account and opens registration, carrying the openId it
        // got.
        click(wx, R.id.layout_wx_login);
        Intent toRegister = next(wx, RegisterActivity.class);
        String openId = toRegister.getStringExtra("openId");
        assertNotNull(openId);

        RegisterActivity register = start(RegisterActivity.class, toRegister);
        type(register, R.id.edit_phone, "13900000003");
        click(register, R.id.tv_get_code);
        waitUntil("the code", () -> server.smsCode("13900000003") != null);
        type(register, R.id.edit_message_code, server.smsCode("13900000003"));
        type(register, R.id.edit_password, "abc123");
        click(register, R.id.sign_select_iv);
        click(register, R.id.tv_register);
        next(register, MainActivity.class);
        // Registration stores that openId on the new user, which lets the second WeChat sign-in
        // below find the account.
        assertEquals(openId, server.find("users", "phone", "13900000003").get("openid").getAsString());

        // Clearing the local user forces a new WeChat sign-in; this time the openId matches, and
        // it goes straight to MainActivity.
        holder().clear();
        WxLoginActivity again = start(WxLoginActivity.class);
        click(again, R.id.sign_select_iv);
        click(again, R.id.layout_wx_login);
        next(again, MainActivity.class);
        assertEquals("13900000003", holder().getPhone());
    }

    @Test
    public void registerWithPhoneCodeAndPassword() {
        RegisterActivity register = start(RegisterActivity.class);
        clickExpecting(register, R.id.tv_register, "请输入手机号");
        type(register, R.id.edit_phone, "13900000004");
        click(register, R.id.tv_get_code);
        waitUntil("the code", () -> server.smsCode("13900000004") != null);
        type(register, R.id.edit_message_code, server.smsCode("13900000004"));
        type(register, R.id.edit_password, "pass04");
        click(register, R.id.sign_select_iv);
        click(register, R.id.tv_register);
        next(register, MainActivity.class);
        // The server keeps the password as typed, so it can be compared directly.
        assertEquals("pass04", server.find("users", "phone", "13900000004").get("password").getAsString());
        assertEquals("13900000004", holder().getUserInfo().getPhone());
    }

    @Test
    public void resetThePasswordWithAnSmsCode() {
        UpdatePasswordActivity reset = start(UpdatePasswordActivity.class);
        clickExpecting(reset, R.id.tv_commit_password, "请确认信息填写完整!");
        // On this screen the phone is typed into edit_address_name.
        type(reset, R.id.edit_address_name, "13800000002");
        click(reset, R.id.tv_get_code);
        waitUntil("the code", () -> server.smsCode("13800000002") != null);
        type(reset, R.id.edit_message_code, server.smsCode("13800000002"));
        type(reset, R.id.edit_login_password, "newpass");
        click(reset, R.id.tv_commit_password);
        waitForToast("修改成功,请重新登录");
        next(reset, LoginActivity.class);

        // LoginActivity is built fresh here rather than from the reset screen's intent.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone, "13800000002");
        type(login, R.id.edit_password, "newpass");
        click(login, R.id.sign_select_iv);
        click(login, R.id.tv_login);
        next(login, MainActivity.class);
    }

    @Test
    public void readTheUserAgreement() {
        // Key "3" opens the user agreement, as the title check below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("key", "3");
        ProtocolActivity protocol = start(ProtocolActivity.class, intent);
        // tv_content and tv_base_title come from the common module's R, not the app's.
        TextView content = protocol.findViewById(com.bellalor.common.R.id.tv_content);
        waitUntil("the text", () -> content.getText().toString().contains("注册即表示您同意本协议"));
        assertEquals("用户协议", ((TextView) protocol.findViewById(com.bellalor.common.R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void logOutClearsTheUserAndReturnsToLogin() throws Exception {
        signIn("13800000001");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_login_out);
        next(setting, WxLoginActivity.class);
        assertTrue(holder().getToken().isEmpty());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aLapsedSessionSendsTheUserToLogin() throws Exception {
        signIn("13800000001");
        // refreshToken is called so the app picks up the changed token, as signIn does after
        // saving one.
        holder().saveToken("expired");
        ((com.bellalor.www.IJApplication) RuntimeEnvironment.getApplication()).refreshToken();
        MainActivity main = start(MainActivity.class);
        // The mine tab makes a call with that token; its rejection leads to the WeChat login and
        // closes the other screens.
        click(main, R.id.tab_mine);
        next(main, WxLoginActivity.class);
        waitUntil("the other screens closed", main::isFinishing);
    }

    @Test
    public void aSavedSessionStartsOnTheMainScreen() throws Exception {
        signIn("13800000001");
        // The splash screen's storage permissions are granted, as in the fresh-install test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        // With a saved session, the splash goes to MainActivity instead of the login screen.
        next(splash, MainActivity.class);
    }
}
