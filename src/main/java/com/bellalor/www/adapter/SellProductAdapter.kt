/*
 * Fills consignment product rows with a cover image, a title and two prices. The current price
 * gets a full-width currency sign through a string template. The original price is shown through
 * toString with no prefix, so the two fields render differently.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description 寄卖商场
 */
class SellProductAdapter(data: List<ProductBean>?) :
        BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_sell_product_list_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ProductBean?) {
        CommonUtils.loadImage(item?.coverPic, helper.getView(R.id.iv_img))
        CommonUtils.setText(helper.getView(R.id.tv_name), item?.title)
        CommonUtils.setText(helper.getView(R.id.tv_price), "￥${item?.price}")
        CommonUtils.setText(helper.getView(R.id.tv_original_price), (item?.otPrice.toString()))
    }
}
