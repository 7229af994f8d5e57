/*
 * Each launch helper starts the target and then calls anim, so the chosen transition applies to
 * that launch.
 */
package com.gardalix.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Starts activities; the last argument picks the transition (1 slide, 2 fade). */
object ActivityHelper {

    /** Opens the screen and closes the current one. */
    fun jumpActivity(activity: Activity, cls: Class<*>, animType: Int) {
        activity.startActivity(Intent(activity, cls))
        anim(activity, animType)
        activity.finish()
    }

    fun jumpToActivity(context: Context?, cls: Class<*>, animType: Int) {
        // A null context does nothing.
        context ?: return
        val intent = Intent(context, cls)
        // Starting from a non-activity context needs a new task. No transition is applied then,
        // since overridePendingTransition belongs to Activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity) anim(context, animType)
    }

    fun jumpToActivityForParams(activity: Activity, cls: Class<*>, key: String, value: String?, animType: Int) {
        // A null value is still stored under key as a null string extra.
        activity.startActivity(Intent(activity, cls).putExtra(key, value))
        anim(activity, animType)
    }

    fun jumpToActivityWithBundle(activity: Activity?, cls: Class<*>, bundle: Bundle, animType: Int) {
        activity ?: return
        activity.startActivity(Intent(activity, cls).putExtras(bundle))
        anim(activity, animType)
    }

    fun jumpActivityResult(activity: Activity, cls: Class<*>, requestCode: Int, animType: Int) {
        // requestCode comes back to this activity's onActivityResult.
        activity.startActivityForResult(Intent(activity, cls), requestCode)
        anim(activity, animType)
    }

    fun anim(activity: Activity, animType: Int) {
        // Any other type, such as 0, keeps the system's default transition.
        when (animType) {
            1 -> activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            2 -> activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    fun anim(activity: Activity, slide: Boolean) {
        // true maps to type 1 (slide), false to type 2 (fade).
        anim(activity, if (slide) 1 else 2)
    }
}
