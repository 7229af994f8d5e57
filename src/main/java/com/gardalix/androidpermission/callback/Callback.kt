package com.gardalix.androidpermission.callback

import android.app.Activity

/** Result of a permission request; [nonExecution] when the system asks for none (before Android 6). */
interface Callback {
    fun success(permissionActivity: Activity?)

    fun failure(permissionActivity: Activity?)

    fun nonExecution(permissionActivity: Activity?)
}
