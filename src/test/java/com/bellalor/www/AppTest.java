package com.bellalor.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.UserHolder;
import com.bellalor.common.bean.user.UserInfoBean;
import com.bellalor.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Base of the job tests: one stand-in backend for the whole run, the app pointed at it by the
 * api.base.url setting, and ways to let the app's threads and timers run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;
    /** The app's requests still on their way: the tasks handed to RxJava's io scheduler that have not yet run to the end. */
    private static final AtomicInteger requests = new AtomicInteger();

    static {
        Scheduler io = Schedulers.io();
        Scheduler counted = Schedulers.from(task -> {
            requests.incrementAndGet();
            io.scheduleDirect(() -> {
                try {
                    task.run();
                } finally {
                    requests.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> counted);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = new StandInServer().start();
        System.setProperty("api.base.url", server.url()); // this sandbox's backend, also after a class run in another sandbox (AppStart)
    }

    @Before
    public void forgetTheLastUser() {
        UserHolder.Companion.getInstance().clear();
    }

    /** Lets the requests that the test started land before the next test: Robolectric's reset would hold back their answers. */
    @After
    public void letTheRequestsLand() {
        waitUntil("the app's requests", () -> requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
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

    /** Takes the steps and lets their requests land; fails on each error that reached RxJava's last handler (on a device, a crash). */
    protected void noCrash(Runnable steps) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
            letTheRequestsLand();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.emptyList(), crashes);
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

    /** Taps the view and checks the toast it answers with at once (a form's check). */
    protected static void clickExpecting(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, toast());
    }

    /** The next activity the given one started, which must be the given screen. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The given screen, once the given activity has started it (after a reply from the backend). */
    protected static Intent next(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitUntil(screen.getSimpleName() + " started", () -> (next[0] = nextStarted(from)) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view of the tree that matches, or null. */
    protected static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The row view at the adapter position, once the list holds it and has laid it out (past the adapter's empty view). */
    protected static View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) return false;
            if (list.getHeight() == 0) { // a list on a page that is not showing: lay it out as on screen
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, list.getMeasuredHeight());
            }
            list.scrollToPosition(position);
            pass(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.getItemViewType() != 0x555; // not the empty view
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Counts, from now on, the loads that land in the list (each one replaces its data as a whole). */
    protected static AtomicInteger landings(RecyclerView list) {
        AtomicInteger landed = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                landed.incrementAndGet();
            }
        });
        return landed;
    }

    /** Whether the backend holds the row (user, other id) that a follow, like or favourite adds. */
    protected static boolean has(String table, long userId, String field, long id) {
        return server.table(table).stream().anyMatch(r -> r.get("user_id").getAsLong() == userId && r.get(field).getAsLong() == id);
    }

    protected static BigDecimal balance(long userId) {
        return new BigDecimal(server.find("users", "user_id", userId).get("balance").getAsString());
    }
}
