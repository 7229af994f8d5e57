/*
 * Builds a full-width, wrap-height popup whose vertical root holds three frames in title, content,
 * button order. Each frame is always added, and it is filled from the subclass's layout id when
 * that id is non-zero. The dim helpers change the host activity's window alpha and leave it there
 * until changed back.
 */
package com.gardalix.base.base

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * Popup made of a title, content and button area (clTitle, clContent, clButton), each filled with
 * the subclass's layout (0 = none); initView runs in the constructor.
 */
abstract class BasePopupWindow(activity: Activity) : PopupWindow(activity) {
    val clTitle = FrameLayout(activity)
    val clContent = FrameLayout(activity)
    val clButton = FrameLayout(activity)

    /**
     * This block runs in the base constructor, so the abstract getters and initView see subclass
     * properties before their initializers have run.
     */
    init {
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        val inflater = LayoutInflater.from(activity)
        for ((area, layout) in listOf(clTitle to getSelfTitleView(), clContent to getSelfContentView(), clButton to getSelfButtonView())) {
            root.addView(area, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            if (layout != 0) inflater.inflate(layout, area, true)
        }
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A transparent drawable, so only the inflated layouts are visible.
        setBackgroundDrawable(ColorDrawable(0))
        initView(root)
    }

    abstract fun initView(view: android.view.View)

    abstract fun getSelfTitleView(): Int

    abstract fun getSelfContentView(): Int

    abstract fun getSelfButtonView(): Int

    open fun setDropUp() {
        // Takes effect the next time the popup is shown.
        animationStyle = android.R.style.Animation_InputMethod
    }

    open fun setDropRight() {
        animationStyle = android.R.style.Animation_Translucent
    }

    /** Dims the activity behind the popup. */
    fun showBlackWindowBackground(activity: Activity?) {
        setWindowAlpha(activity, 0.5f)
    }

    fun dismissBlackWindowBackground(activity: Activity?) {
        setWindowAlpha(activity, 1f)
    }

    private fun setWindowAlpha(activity: Activity?, alpha: Float) {
        val window = activity?.window ?: return
        val params = window.attributes
        // 0.5 makes the whole activity window half transparent; writing the attributes back is
        // what applies it.
        params.alpha = alpha
        window.attributes = params
    }
}
