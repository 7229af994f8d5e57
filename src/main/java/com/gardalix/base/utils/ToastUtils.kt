/*
 * Shows short or long toasts; a null context or a null or empty message shows nothing.
 */
package com.gardalix.base.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showShort(context: Context?, msg: String?) {
        if (context != null && !msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLong(context: Context?, msg: String?) {
        if (context != null && !msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
