package com.gardalix.androidpermission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.gardalix.androidpermission.callback.Callback

/**
 * Asks for runtime permissions: answers at once when all are granted, otherwise asks the user
 * through [PermissionActivity].
 */
class AndroidPermission private constructor(private val activity: Activity?, private val permissions: Array<out String>, private val callback: Callback?) {

    fun execute() {
        val activity = activity ?: return
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> callback?.nonExecution(activity)
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED } -> callback?.success(activity)
            else -> {
                PermissionActivity.pending = callback
                activity.startActivity(Intent(activity, PermissionActivity::class.java).putExtra(PermissionActivity.PERMISSIONS, permissions))
            }
        }
    }

    class Buidler {
        private var activity: Activity? = null
        private var permissions: Array<out String> = emptyArray()
        private var callback: Callback? = null

        fun with(activity: Activity?) = apply { this.activity = activity }

        fun permission(vararg permissions: String) = apply { this.permissions = permissions }

        fun callback(callback: Callback) = apply { this.callback = callback }

        fun build() = AndroidPermission(activity, permissions, callback)
    }
}
