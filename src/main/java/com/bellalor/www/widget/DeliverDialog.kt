/*
 * Shows a dialog built from the dialog_deliver layout and returns 0 for the title and button
 * layouts. initView only fills the public nullable fields with the title, the two deliver text
 * fields and the cancel and confirm texts. It sets no listeners and no text itself.
 */
package com.bellalor.www.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bellalor.www.R
import com.gardalix.base.base.BaseDialog

class DeliverDialog(context: Context) : BaseDialog(context, R.style.dialog) {

    /**
     * Each field stays null until initView runs, or if its id is not found in the view.
     */
    var tv_title: TextView? = null
    var et_deliver_name: TextView? = null
    var et_deliver_no: TextView? = null
    var tv_cancel: TextView? = null
    var tv_confirm: TextView? = null

    override fun getSelfTitleView(): Int {
        return 0
    }

    override fun getSelfContentView(): Int {
        return R.layout.dialog_deliver
    }

    override fun getSelfButtonView(): Int {
        return 0
    }

    override fun initView(view: View?) {
        tv_title = view?.findViewById(com.bellalor.common.R.id.tv_title)
        et_deliver_name = view?.findViewById(R.id.et_deliver_name)
        et_deliver_no = view?.findViewById(R.id.et_deliver_no)
        tv_cancel = view?.findViewById(R.id.tv_cancel)
        tv_confirm = view?.findViewById(R.id.tv_confirm)

    }
}
