/*
 * Shows or hides the soft keyboard for an activity.
 */
package com.gardalix.base.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object SoftInputUtils {
    fun openKeybord(activity: Activity?) {
        // Needs a focused view; without one, or without an activity, nothing happens.
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeybord(activity: Activity) {
        // Hiding only needs a window token, so the decor view stands in when nothing has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
