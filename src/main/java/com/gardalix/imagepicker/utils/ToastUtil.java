/*
 * Shows toasts. The four public methods choose a short or long duration and a default or centered
 * position, and all of them funnel into show. A null context, or a null or empty message, shows
 * nothing and raises no error.
 */
package com.gardalix.imagepicker.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void toastCenterShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, true);
    }

    public static void toastCenterLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, true);
    }

    private static void show(Context context, String msg, int duration, boolean center) {
        // The guard runs first so Toast.makeText never receives a null context or blank text.
        if (context == null || msg == null || msg.isEmpty()) return;
        Toast toast = Toast.makeText(context, msg, duration);
        // Centered toasts use zero x and y offsets from the middle of the screen.
        if (center) toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
