/*
 * Checks the app's first screens. With storage permissions granted, the splash timer leads a fresh
 * install to the WeChat login screen, and recreating the login activity, as turning the screen
 * does, starts no other activity.
 */
package com.bellalor.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bellalor.www.activity.SplashActivity;
import com.bellalor.www.activity.login.WxLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
    @Test
    public void aNewInstallReachesTheLoginScreen() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        // Peeks rather than takes, so the intent is still queued for nextStarted to read below.
        waitUntil("the splash timer", () -> nextStartedPeek(splash) != null);
        Intent next = nextStarted(splash);
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void turningTheScreenKeepsItWithoutRestartingTheApp() {
        Robolectric.buildActivity(WxLoginActivity.class).setup().recreate();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent nextStartedPeek(android.app.Activity a) {
        return Shadows.shadowOf(a).peekNextStartedActivity();
    }
}
