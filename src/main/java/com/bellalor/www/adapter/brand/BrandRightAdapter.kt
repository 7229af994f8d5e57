/*
 * Binds each sub-category to a brand_item_right_layout row: the title goes into tv_title, and
 * Glide loads the logo into iv_img with the no-data image shown in its place while it loads.
 */
package com.bellalor.www.adapter.brand

import android.content.Context
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.www.R

/**
 * @describe  分类页右侧子分类: logo and title of each sub-category
 */
class BrandRightAdapter(private val context: Context) :
    BaseQuickAdapter<ProductCategoryBean, BaseViewHolder>(R.layout.brand_item_right_layout) {
    override fun convert(helper: BaseViewHolder, item: ProductCategoryBean) {
        helper.setText(com.bellalor.common.R.id.tv_title, item.title)
        // Glide is given the adapter's context rather than the item view, and a null logo leaves
        // the placeholder in the image.
        Glide.with(context).load(item.logo).placeholder(R.mipmap.common_icon_no_data)
            .into(helper.getView(R.id.iv_img))
    }
}
