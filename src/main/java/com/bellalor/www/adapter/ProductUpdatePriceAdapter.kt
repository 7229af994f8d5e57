/*
 * Shows price options, each with a price formatted to two decimals and a mode label. Row
 * background and text colors follow the bean's isSelect flag. This adapter only reads that flag
 * and registers no click targets, so selection changes must come from outside through the data and
 * a refresh.
 */
package com.bellalor.www.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundLinearLayout
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.bean.ProductUpdatePriceBean
import java.text.DecimalFormat

/**
 * 更新价格adapter
 */
class ProductUpdatePriceAdapter(data: MutableList<ProductUpdatePriceBean>) :
    BaseQuickAdapter<ProductUpdatePriceBean, BaseViewHolder>(R.layout.update_price_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ProductUpdatePriceBean?) {
        //格式化价格
        val decimal = DecimalFormat("0.00")
        // The "0.00" pattern always prints two fraction digits and at least one integer digit, so
        // 7 becomes "7.00" and 0.5 becomes "0.50".
        val str = decimal.format(item?.newPrice)
        CommonUtils.setText(helper.getView(R.id.tv_dic_price), str)
        CommonUtils.setText(helper.getView(R.id.tv_dic_mode), item?.dicMode)

        val priceLayout = helper.getView<RoundLinearLayout>(R.id.root_layout)
        val tvPrice = helper.getView<TextView>(R.id.tv_dic_price)
        val tvSpecification = helper.getView<TextView>(R.id.tv_dic_mode)

        // Selected rows use one accent color for both texts on a tinted background. Unselected
        // rows use separate colors for price and mode on a light background.
        val noSelectBg = ContextCompat.getColor(mContext, R.color.color_EEEEEE)
        val selectTextColor = ContextCompat.getColor(mContext, R.color.color_FF5E5E)
        val selectBg = ContextCompat.getColor(mContext, R.color.color_FADADC)
        val noSelectPriceColor = ContextCompat.getColor(mContext, R.color.color_222222)
        val noSelectSpecColor = ContextCompat.getColor(mContext, R.color.color_999999)

        // Both branches set every color, so a reused row does not keep the previous item's look. A
        // null item leaves the colors unchanged.
        item?.let { bean ->
            if (bean.isSelect) {
                priceLayout.delegate.apply {
                    backgroundColor = selectBg
                    tvPrice.setTextColor(selectTextColor)
                    tvSpecification.setTextColor(selectTextColor)
                }
            } else {
                priceLayout.delegate.apply {
                    backgroundColor = noSelectBg
                    tvPrice.setTextColor(noSelectPriceColor)
                    tvSpecification.setTextColor(noSelectSpecColor)
                }
            }
        }
    }
}
