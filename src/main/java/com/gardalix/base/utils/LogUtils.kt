/*
 * Sends debug-level messages to Logcat under the fixed tag LogUtils.
 */
package com.gardalix.base.utils

import android.util.Log

object LogUtils {
    fun d(msg: String) {
        Log.d("LogUtils", msg)
    }
}
