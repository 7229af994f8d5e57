package com.bellalor.www.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.gardalix.base.base.BasePopupWindow
import com.gardalix.imagepicker.utils.ToastUtil

/**
 * 选择购买数量: a bottom popup with the product's cover, price and stock and a count kept between 1
 * and the stock; 确定 closes it and hands the count to the callback given to setData.
 */
class ProductSkuDialog(activity: Activity) : BasePopupWindow(activity) {
    // initView runs inside the base constructor, before these initialisers; setData sets them.
    private var stock = 0
    private var count = 0
    private var onConfirm: ((Int) -> Unit)? = null

    override fun initView(view: View) {
        setDropUp()
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_minus).setOnClickListener { showCount(count - 1) }
        view.findViewById<View>(R.id.tv_add).setOnClickListener { showCount(count + 1) }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            if (count < 1) {
                ToastUtil.toastShort(view.context, "库存不足")
                return@setOnClickListener
            }
            dismiss()
            onConfirm?.invoke(count)
        }
    }

    fun setData(bean: ProductDetailBean?, onConfirm: (Int) -> Unit) {
        this.onConfirm = onConfirm
        stock = maxOf(bean?.stock ?: 0, 0)
        CommonUtils.loadImage(bean?.coverPic, contentView.findViewById(R.id.iv_cover))
        CommonUtils.setText(contentView.findViewById<TextView>(R.id.tv_price), "¥${bean?.price ?: ""}")
        CommonUtils.setText(contentView.findViewById<TextView>(R.id.tv_stock), "库存${stock}件")
        showCount(1)
    }

    /** With no stock the count stays 0. */
    private fun showCount(value: Int) {
        count = value.coerceIn(minOf(1, stock), stock)
        contentView.findViewById<TextView>(R.id.tv_count).text = count.toString()
    }

    override fun getSelfTitleView(): Int = 0

    override fun getSelfContentView(): Int = R.layout.popup_product_sku

    override fun getSelfButtonView(): Int = 0
}
