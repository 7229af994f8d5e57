/*
 * Bottom-anchored comment input dialog. Showing it stretches the window to full width, focuses the
 * text field and raises the soft keyboard once layout has run. Tapping send passes the trimmed
 * text to the listener and then dismisses. Every dismiss clears the field and drops its focus, so
 * the next show starts empty.
 */
package com.bellalor.www.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.bellalor.www.R

class CommentDialog(context: Context) : Dialog(context, R.style.dialog) {

    @JvmField
    var commentDialogListener: CommentDialogListener? = null
    fun setCommentDialogListener(listener: CommentDialogListener?) { commentDialogListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comment_doalog_layout)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Trimming turns whitespace-only input into an empty string; the listener is still
            // called with it, and dismiss follows either way.
            val content = findViewById<EditText>(R.id.edit_content).text.trim().toString()
            commentDialogListener?.commit(content)
            dismiss()
        }
    }

    interface CommentDialogListener {
        fun commit(result: String)
    }

    override fun dismiss() {
        findViewById<EditText>(R.id.edit_content).setText("")
        findViewById<EditText>(R.id.edit_content).clearFocus()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Window attributes are changed after super.show(), once the dialog's window exists, to
        // pin it to the bottom at full width.
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params

        // Both focusable flags are set before requestFocus, because a view that cannot take focus
        // ignores the request.
        findViewById<EditText>(R.id.edit_content).isFocusable = true
        findViewById<EditText>(R.id.edit_content).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.edit_content).requestFocus()

        // The keyboard is requested from a layout callback, once the focused field has been laid
        // out; the callback then removes itself.
        findViewById<EditText>(R.id.edit_content).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<EditText>(R.id.edit_content).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(findViewById<EditText>(R.id.edit_content), InputMethodManager.SHOW_IMPLICIT)
            }
        })
    }
}
