/*
 * Builds a full-width, focusable popup from the share layout with three buttons, each of which
 * dismisses it first. One sends the title, description and url as plain text through the system
 * chooser. One copies only the url to the clipboard, labelled with the title, and shows a toast.
 * The last one just closes the popup. Callers may call setDropUp before showing to change the
 * animation, then show it against a given view or the activity's window.
 */
package com.gardalix.ushare.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.gardalix.base.R
import com.gardalix.base.utils.ToastUtils

/** Share sheet: hands the link to the system share dialog or copies it to the clipboard. */
class UMengSharePopupWindow(activity: Activity?, title: String, url: String?, desc: String) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow_share, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        // A background drawable is set together with outside-touchable, so taps outside the popup
        // close it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        val context = contentView.context
        contentView.findViewById<View>(R.id.tv_share_send).setOnClickListener {
            dismiss()
            // If url is null, the text ends in "null", because string templates print null that
            // way.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, "$title $desc $url")
            context.startActivity(Intent.createChooser(send, "分享到"))
        }
        contentView.findViewById<View>(R.id.tv_share_copy).setOnClickListener {
            dismiss()
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(title, url))
            ToastUtils.showShort(context, "已复制到剪切板")
        }
        contentView.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dismiss() }
    }

    fun setDropUp() {
        animationStyle = android.R.style.Animation_InputMethod
    }

    fun showAtLocation(activity: Activity?, parent: View?, gravity: Int, x: Int, y: Int) {
        // Falls back to the activity's decor view when parent is null; if that is also missing, it
        // returns without showing anything.
        showAtLocation(parent ?: activity?.window?.decorView ?: return, gravity, x, y)
    }
}
