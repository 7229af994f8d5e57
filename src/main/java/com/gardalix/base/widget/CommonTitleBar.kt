/*
 * Adds one back label at the start edge, vertically centered, and forwards its taps to the
 * listener given by setListener.
 */
package com.gardalix.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** Title bar whose left button reports action 1 to the listener. */
class CommonTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: OnTitleBarListener? = null

    init {
        val back = TextView(context)
        back.text = "<"
        back.textSize = 20f
        // Padding is in raw pixels, not dp.
        back.setPadding(32, 16, 32, 16)
        // Without a listener, taps do nothing; extra is always empty.
        back.setOnClickListener { listener?.onClicked(it, 1, "") }
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setListener(listener: OnTitleBarListener?) {
        this.listener = listener
    }

    interface OnTitleBarListener {
        fun onClicked(v: android.view.View?, action: Int, extra: String)
    }
}
