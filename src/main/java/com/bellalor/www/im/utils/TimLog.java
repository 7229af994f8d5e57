package com.bellalor.www.im.utils;

import android.util.Log;

/**
 * Log of the IM code, written to logcat.
 */
public class TimLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
