/*
 * Binds each brand row of a selectable list: the title goes into a rounded text view, and the
 * item's isSelect flag picks inverted colours, a dark fill with white text when selected and a
 * white fill with dark text otherwise.
 */
package com.bellalor.www.activity.push

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class PushBrandAdapter(data : List<BrandBean>?) : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_push_brand_layout,data) {
    override fun convert(helper: BaseViewHolder, item: BrandBean?) {
        val brandName = helper.getView<RoundTextView>(R.id.tv_brand_name)
        CommonUtils.setText(brandName,item?.title)
        if(item!=null){
            // Both branches set the fill and the text colour, so a recycled row shows only the
            // state of the item now bound to it; a null item leaves the colours as they were.
            if(item.isSelect){
                val delegate = brandName.delegate
                delegate.backgroundColor = ContextCompat.getColor(mContext,R.color.color_222222)
                brandName.setTextColor(ContextCompat.getColor(mContext,R.color.white))
            }else{
                val delegate = brandName.delegate
                delegate.backgroundColor = ContextCompat.getColor(mContext,R.color.white)
                brandName.setTextColor(ContextCompat.getColor(mContext,R.color.color_222222))
            }
        }
    }
}
