/*
 * Fills product list rows. It loads the cover image with Glide, then sets the brand, title, price
 * and favorite count text. No child click targets are registered, so taps are handled only through
 * the base adapter's item-level listener.
 */
package com.bellalor.www.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description 产品列表
 */
class ProductListAdapter(data: List<ProductBean>?) :
        BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_product_list_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ProductBean?) {
        // The image is requested at its original size and decoded as RGB_565. This uses half the
        // memory per pixel of ARGB_8888 but has no alpha channel. The placeholder shows until
        // loading finishes.
        Glide.with(mContext).load(item?.coverPic)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.common_icon_no_data)
                .into(helper.getView<ImageView>(R.id.iv_img))
        CommonUtils.setText(helper.getView(R.id.tv_name), item?.brandName)
        // The price is shown through toString on the field. The favorite count is placed into a
        // string template with a fixed suffix.
        CommonUtils.setText(helper.getView(R.id.tv_dec), item?.title)
        // 此处设置价格
        CommonUtils.setText(helper.getView(R.id.tv_price), item?.price.toString())
        // 显示多少人收藏
        CommonUtils.setText(helper.getView<TextView>(R.id.tv_collect_number), "${item?.favoriteNum}人收藏")
    }
}
