package com.gardalix.base.base

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

/**
 * Dialog made of an optional title, content and button layout (0 = none). initView runs in the
 * constructor, so the subclass's views are ready before show().
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val inflater = LayoutInflater.from(context)
        for (layout in intArrayOf(getSelfTitleView(), getSelfContentView(), getSelfButtonView())) {
            if (layout != 0) inflater.inflate(layout, root, true)
        }
        setContentView(root)
        initView(root)
    }

    abstract fun initView(view: View?)

    abstract fun getSelfTitleView(): Int

    abstract fun getSelfContentView(): Int

    abstract fun getSelfButtonView(): Int
}
