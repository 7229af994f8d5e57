package com.gardalix.base.utils

import android.os.SystemClock
import android.view.View

/** Drops a second click on the same view within half a second. */
object AntiShakeUtils {
    private const val INTERVAL = 500L
    private val KEY = "anti_shake".hashCode()

    fun isInvalidClick(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = view.getTag(KEY) as? Long
        if (last != null && now - last < INTERVAL) return true
        view.setTag(KEY, now)
        return false
    }
}
