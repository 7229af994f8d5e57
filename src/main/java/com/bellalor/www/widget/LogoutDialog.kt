/*
 * Shows the dialog_logout layout through BaseDialog; initView finds both buttons and makes only
 * cancel close the dialog.
 */
package com.bellalor.www.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bellalor.www.R
import com.gardalix.base.base.BaseDialog

class LogoutDialog(context: Context) : BaseDialog(context, R.style.dialog) {

    var tv_cancel: TextView? = null
    /**
     * No listener is set on it here, so any confirm action must be attached from outside after
     * initView has run.
     */
    var tv_confirm: TextView? = null

    override fun initView(view: View?) {
        tv_cancel = view?.findViewById(R.id.tv_cancel)
        tv_confirm = view?.findViewById(R.id.tv_confirm)
        tv_cancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun getSelfButtonView(): Int = 0

    override fun getSelfContentView(): Int = R.layout.dialog_logout

    override fun getSelfTitleView(): Int =0
}
