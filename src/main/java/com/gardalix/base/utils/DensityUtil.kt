/*
 * Converts dp to pixels and reads the screen width, using system resources when the context is
 * null.
 */
package com.gardalix.base.utils

import android.content.Context
import android.content.res.Resources

class DensityUtil {
    companion object {
        fun dp2px(context: Context?, dp: Float): Int {
            val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
            // Adding 0.5 rounds: 3dp at density 1.5 is 4.5, plus 0.5 truncates to 5.
            return (dp * density + 0.5f).toInt()
        }

        fun getScreenWidth(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }
}
