/*
 * Builds a spinner dialog in code and keeps it in a field so dismissProgressDialog can close it
 * later.
 */
package com.gardalix.base.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Shows one progress dialog at a time. */
class LoadViewHelper {
    private var dialog: Dialog? = null

    fun showProgressDialog(context: Context?, message: String) {
        context ?: return
        // While one is showing, further calls are ignored, including a new message.
        if (dialog?.isShowing == true) return
        val box = LinearLayout(context)
        box.gravity = Gravity.CENTER
        box.setPadding(40, 40, 40, 40)
        box.addView(ProgressBar(context))
        if (message.isNotEmpty()) box.addView(TextView(context).apply { text = message })
        dialog = Dialog(context).apply {
            setContentView(box)
            // Outside touches don't close it; the back key still can, because it stays cancelable.
            setCanceledOnTouchOutside(false)
            try {
                show()
            } catch (e: RuntimeException) {
                dialog = null
            }
        }
    }

    fun dismissProgressDialog() {
        try {
            dialog?.dismiss()
        } catch (e: RuntimeException) {
        }
        // Cleared even when dismiss throws, so the next show builds a fresh dialog.
        dialog = null
    }
}
