package com.gardalix.imagepicker.utils;

import android.app.Activity;
import android.content.Intent;

/** Starts activities; the last argument picks the transition (1 slide, 2 fade). */
public class ActivityHelper {
    /** Opens the screen and closes the current one. */
    public static void jumpActivity(Activity activity, Class<?> cls, int animType) {
        jumpToActivity(activity, cls, animType);
        activity.finish();
    }

    public static void jumpToActivity(Activity activity, Class<?> cls, int animType) {
        activity.startActivity(new Intent(activity, cls));
        if (animType == 1) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (animType == 2) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
