/*
 * Shows brands as title-and-logo cells, where the final cell keeps its title but swaps the logo
 * for a fixed more icon.
 */
package com.bellalor.www.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class BrandAdapter(data: List<BrandBean>?) :
    BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand_layout, data) {

    override fun convert(helper: BaseViewHolder, item: BrandBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.title)
        // With five brands, the row at layout position 4 gets the drawable and positions 0 to 3
        // load their logo URLs.
        if (helper.layoutPosition == mData.size - 1) {
            helper.getView<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_more_product)
        } else {
            CommonUtils.loadImage(item?.logo, helper.getView(R.id.iv_img))
        }


    }
}
