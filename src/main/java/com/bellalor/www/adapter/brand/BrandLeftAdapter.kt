/*
 * Binds category titles for the side brand list and draws the selected entry in larger text, 22sp
 * against 15sp for the others, based on each item's isSelect flag.
 */
package com.bellalor.www.adapter.brand

import android.util.TypedValue
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.www.R

/**
 * @describe  侧滑品牌列表
 */

class BrandLeftAdapter : BaseQuickAdapter<ProductCategoryBean, BaseViewHolder>(R.layout.brand_item_left_layout){
    override fun convert(helper: BaseViewHolder, item: ProductCategoryBean) {
        helper.setText(com.bellalor.common.R.id.tv_title,item.title)
        val textView = helper.getView<TextView>(com.bellalor.common.R.id.tv_title)
        // The size is set in both branches so a recycled view never keeps the previous row's size.
        // A change to isSelect shows only once the item is rebound.
        if(item.isSelect){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize)
        }else{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize)
        }
    }

    private val selectTextSize = 22F
    private val normalTextSize = 15F
}
