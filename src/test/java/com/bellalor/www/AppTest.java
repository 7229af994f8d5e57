package com.bellalor.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellalor.common.UserHolder;
import com.bellalor.common.bean.user.UserInfoBean;
import com.bellalor.server.StandInServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: one stand-in backend for the whole run, the app pointed at it by the
 * api.base.url setting, and ways to let the app's threads and timers run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
            System.setProperty("api.base.url", server.url());
        }
    }

    @Before
    public void forgetTheLastUser() {
        UserHolder.Companion.getInstance().clear();
    }

    /** Signs the user in as the login screens leave it: token, IM sig and user info saved. */
    protected static UserInfoBean signIn(String phone) throws Exception {
        String token = server.signIn(phone);
        UserHolder holder = UserHolder.Companion.getInstance();
        holder.saveToken(token);
        holder.saveUserSig("sig-" + phone);
        UserInfoBean user = new Gson().fromJson(server.userJson(phone), UserInfoBean.class);
        holder.save(user);
        holder.savePhone(phone);
        ((IJApplication) RuntimeEnvironment.getApplication()).refreshToken();
        return user;
    }

    /** Runs the main looper (and the app's network threads) until the condition holds, for 30 s at most. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + toast());
    }

    /** Lets the app's delayed work (timers, handlers) run for the given time. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view is shown", view.isShown());
        view.performClick();
    }
}
