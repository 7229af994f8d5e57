/*
 * Binds ProductDetailBean items into item_shop_product_layout rows of a quick-adapter list, one
 * row per item, showing a cover image, the description text, the price and a favorite count
 * suffixed with a Chinese label.
 */
package com.bellalor.www.activity.store.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class ShopProductListAdapter(data: List<ProductDetailBean>?) :
    BaseQuickAdapter<ProductDetailBean, BaseViewHolder>(
        R.layout.item_shop_product_layout,
        data
    ) {
    /**
     * Runs for every bound row; item may be null, so each field is read through safe calls and
     * CommonUtils receives null values instead of this method throwing.
     */
    override fun convert(helper: BaseViewHolder, item: ProductDetailBean?) {
        helper.getView<ImageView>(R.id.iv_product).let {
            CommonUtils.loadImage(
                item?.coverPic, it
            )
        }
        CommonUtils.setText(helper.getView(R.id.tv_product_title), item?.description)
        // The price is converted to a string only when present, so a null price hands null to
        // setText.
        CommonUtils.setText(helper.getView(R.id.tv_product_price), item?.price?.toString())
        CommonUtils.setText(helper.getView(R.id.tv_product_dec), item?.description)
        // When favoriteNum is null the count view is hidden, like the other fields.
        CommonUtils.setText(helper.getView(R.id.tv_product_collect_number), item?.favoriteNum?.let { it.toString() + "人收藏" })

    }
}
