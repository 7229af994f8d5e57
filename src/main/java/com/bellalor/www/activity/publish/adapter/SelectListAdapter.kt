/*
 * Draws each SelectBean as a rounded title tag whose colours follow its isSelect flag. It only
 * shows state; flipping the flag and refreshing the list are left to the caller.
 */
package com.bellalor.www.activity.publish.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.bean.SelectBean

class SelectListAdapter(data: ArrayList<SelectBean>) :
    BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.item_title_list_layout, data) {

    override fun convert(helper: BaseViewHolder, item: SelectBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.title)
        helper.getView<RoundTextView>(com.bellalor.common.R.id.tv_title).run {
            // A null item skips colouring, so the view keeps the colours of the row it last
            // showed.
            item?.run {
                isSelect.run {
                    // Selected rows get a dark fill with white text, the same look as the
                    // chosen-tag adapters; unselected rows get a transparent fill with grey text.
                    if (this) {
                        delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_222222))
                        setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    } else {
                        delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transpent))
                        setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    }
                }
            }
        }
    }
}
