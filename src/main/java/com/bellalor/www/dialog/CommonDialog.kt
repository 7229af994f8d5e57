/*
 * Centered dialog with a commit button and a cancel button. Its title and button texts are plain
 * fields that are read only in onCreate, so they must be set before the first show, usually
 * through the nested Builder. Either button dismisses the dialog first and then notifies the
 * listener. Back presses and outside taps cannot close it.
 */
package com.bellalor.www.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.flyco.roundview.RoundTextView
import com.bellalor.www.R

class CommonDialog(context: Context) : Dialog(context, R.style.dialog) {

    var commonDialogListener: CommonDialogListener? = null

    /**
     * Each text defaults to empty, so any text not set leaves its title or button blank.
     */
    var title: String = ""
    var commitText: String = ""
    var cancelText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_doalog_layout)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<RoundTextView>(R.id.btn_cancel).text = cancelText
        findViewById<RoundTextView>(R.id.btn_commit).text = commitText
        // Dismiss runs before the callback, so the listener always sees this dialog already
        // closed.
        findViewById<RoundTextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            commonDialogListener?.cancel()
        }
        findViewById<RoundTextView>(R.id.btn_commit).setOnClickListener {
            dismiss()
            commonDialogListener?.commit()
        }
    }

    override fun show() {
        super.show()
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    interface CommonDialogListener {
        fun commit()
        fun cancel()
    }

    /**
     * The Builder writes straight into the one dialog created in its constructor, so every build
     * call returns that same instance, not a new dialog.
     */
    class Builder(context: Context) {
        val commonDialog: CommonDialog = CommonDialog(context)

        fun setTitle(title: String): Builder {
            commonDialog.title = title
            return this
        }

        fun setCommitText(commitText: String): Builder {
            commonDialog.commitText = commitText
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            commonDialog.cancelText = cancelText
            return this
        }

        fun setCommonDialogListener(commonDialogListener: CommonDialogListener?): Builder {
            commonDialog.commonDialogListener = commonDialogListener
            return this
        }

        fun build(): CommonDialog {
            return commonDialog
        }
    }
}
