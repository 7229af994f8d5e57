/*
 * Collects a line of feedback text in a dialog and passes it on. The commit button closes the
 * dialog and hands the trimmed text to feedDialogListener, while cancel only closes it.
 */
package com.bellalor.www.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import com.flyco.roundview.RoundTextView
import com.bellalor.www.R

class FeedDialog(context: Context) : Dialog(context, R.style.dialog) {
    var feedDialogListener: FeedDialogListener? = null

    interface FeedDialogListener {
        fun commit(result: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_doalog_layout)
        initView()
    }

    private fun initView() {
        findViewById<RoundTextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()

        }
        findViewById<RoundTextView>(R.id.btn_commit).setOnClickListener {
            dismiss()
            // The text is read after dismiss, which works because the views are still there. Input
            // made only of whitespace reaches the listener as an empty string.
            val content =
                findViewById<EditText>(R.id.edit_content).text.trim().toString()
            feedDialogListener?.commit(content)

        }
    }


    override fun show() {
        super.show()
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

}
