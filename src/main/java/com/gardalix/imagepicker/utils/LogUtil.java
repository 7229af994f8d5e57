/*
 * Writes error-level log lines, all under the tag ImagePicker.
 */
package com.gardalix.imagepicker.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("ImagePicker", msg);
    }
}
