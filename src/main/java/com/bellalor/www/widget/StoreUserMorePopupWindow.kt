package com.bellalor.www.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bellalor.www.R

/**
 * The "more" menu of a user's shop page, dropped below its more icon. tvBlack is the 拉黑 row; the
 * caller sets the width and what the row does.
 */
class StoreUserMorePopupWindow(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_store_user_more, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    val tvBlack: TextView? = contentView.findViewById(R.id.tv_black)

    init {
        // With a background set, a touch outside or the back key closes the menu.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }
}
