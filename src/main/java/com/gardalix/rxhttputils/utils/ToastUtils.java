/*
 * Toast helpers used by PayActivity and CommonObserver. A null context, or a null or empty
 * message, shows nothing, so callers may pass a Context that is not yet set.
 */
package com.gardalix.rxhttputils.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (context != null && msg != null && !msg.isEmpty()) Toast.makeText(context, msg, duration).show();
    }
}
