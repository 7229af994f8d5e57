/*
 * Shows a dialog whose content comes from the dialog_day_price layout and returns 0 for the title
 * and button layouts. initView stores the title, two price texts, the image and the save and close
 * texts in public nullable fields. It makes the close text dismiss the dialog and widens the root
 * to four fifths of the screen.
 */
package com.bellalor.www.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bellalor.www.R
import com.gardalix.base.base.BaseDialog
import com.gardalix.base.utils.DensityUtil

class DayPriceDialog(context: Context) : BaseDialog(context, R.style.dialog) {

    /**
     * These references are null until initView runs, and each one stays null if its id is absent
     * from the view.
     */
    var ll_root: LinearLayout? = null
    var tv_price_title: TextView? = null
    var tv_yestodaty_price: TextView? = null
    var tv_today_price: TextView? = null
    var iv_day_price: ImageView? = null
    var tv_price_save: TextView? = null
    var tv_price_close: TextView? = null

    override fun getSelfTitleView(): Int {
        return 0
    }

    override fun getSelfContentView(): Int {
        return R.layout.dialog_day_price
    }

    override fun getSelfButtonView(): Int {
        return 0
    }

    override fun initView(view: View?) {
        view?.setBackgroundColor(view.resources.getColor(R.color.transparent))
        ll_root = view?.findViewById(R.id.ll_root)
        tv_price_title = view?.findViewById(R.id.tv_price_title)
        tv_yestodaty_price = view?.findViewById(R.id.tv_yestodaty_price)
        tv_today_price = view?.findViewById(R.id.tv_today_price)
        iv_day_price = view?.findViewById(R.id.iv_day_price)
        tv_price_close = view?.findViewById(R.id.tv_price_close)
        tv_price_close?.setOnClickListener { dismiss() }
        tv_price_save = view?.findViewById(R.id.tv_price_save)
        /* 设置宽度 */
        ll_root?.let {
            var params =  ConstraintLayout.LayoutParams(ll_root?.layoutParams as ConstraintLayout.LayoutParams)
            // With a screen width of 1080, 1080 * 4 / 5 gives 864; the integer division drops any
            // remainder.
            params.width = DensityUtil.getScreenWidth(view?.context) * 4 / 5
            it.layoutParams = params
        }
    }
}
