/*
 * Shows fans that are already chosen as tags with the nickname in white on a dark background.
 * Every row is coloured the same, so being in the list is all that marks a fan as chosen.
 */
package com.bellalor.www.activity.publish.adapter.friend

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class FansSelectedAdapter(data: ArrayList<FansBean>) :
    BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.item_tag_select_layout, data) {

    override fun convert(helper: BaseViewHolder, item: FansBean?) {
        CommonUtils.setText(helper.getView(R.id.tv_tag_name), item?.nickname)
        val color = ContextCompat.getColor(mContext, R.color.color_222222)
        val white = ContextCompat.getColor(mContext, R.color.white)
        helper.getView<RoundTextView>(R.id.tv_tag_name).run {
            delegate.setBackgroundColor(color)
            setTextColor(white)
        }
    }

}
