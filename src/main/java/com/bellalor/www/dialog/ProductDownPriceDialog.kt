/*
 * Lets the user pick or type a lowered price for a product. When the dialog is created it reads
 * productDetailBean to show the first product image, the current price and four suggested prices
 * at 70, 30, 50 and 10 percent. Tapping a suggestion marks it selected and writes it into the
 * price field. The commit button sends whatever the field holds to productDownPriceListener.
 */
package com.bellalor.www.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.adapter.ProductUpdatePriceAdapter
import com.bellalor.www.bean.ProductUpdatePriceBean
import com.gardalix.imagepicker.utils.ToastUtil
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * @desc 商品降价
 */
class ProductDownPriceDialog(context: Context) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_down_price_doalog_layout)
        initView()
    }

    interface ProductDownPriceListener {
        fun commit(result: Float?)
    }

    var productDownPriceListener: ProductDownPriceListener? = null
    /**
     * initView reads this during onCreate, which runs on the first show, so it must be set before
     * show is called.
     */
    var productDetailBean: ProductDetailBean? = null

    var dicPrice: Float? = null

    private fun initView() {
        findViewById<RoundTextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()

        }
        findViewById<RoundTextView>(R.id.btn_commit).setOnClickListener {
            dismiss()
            // dismiss runs before this check, so empty input closes the dialog and shows the toast
            // without calling the listener.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.tv_new_price).text.toString())) {
                ToastUtil.toastShort(context, "价格不能为空")
                return@setOnClickListener
            }
            // The value is always re-read from the text field, so a picked suggestion that was
            // then edited by hand sends the edited value. Text that is no number (a lone ".")
            // sends null, which the listener ignores.
            dicPrice = findViewById<EditText>(R.id.tv_new_price).text.toString().toFloatOrNull()
            productDownPriceListener?.commit(dicPrice)
        }

        if (productDetailBean?.images?.isNotEmpty() == true) {
            val listType: Type =
                object : TypeToken<List<String>>() {}.type
            val gson = Gson()
            // images holds a JSON array of image URLs, and only the first one is shown.
            val list = gson.fromJson<Any>(productDetailBean?.images, listType) as ArrayList<String>
            if (list.isNotEmpty()) {
                CommonUtils.loadImage(list[0], findViewById(R.id.iv_product_img))
            }
        }
        CommonUtils.setText(
            findViewById(R.id.tv_product_price),
            "现价  ￥" + productDetailBean?.price.toString()
        )
        // Discounts are based on the whole-number part of the price
        val productPrice = productDetailBean?.price?.toInt()?.toFloat() ?: return
        // Because of the US symbols the formatted text always uses '.', which the commit handler's
        // toFloatOrNull can parse. For example, price 99.9 becomes 99, and 99 × 0.7f is formatted
        // as "69.30".
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        val price70 = productPrice * 0.7f
        val price50 = productPrice * 0.5f
        val price30 = productPrice * 0.3f
        val price10 = productPrice * 0.1f

        val list = ArrayList<ProductUpdatePriceBean>()
        // The rows are shown in this order, not in descending discount.
        list.add(ProductUpdatePriceBean(price70, "打7折，有吸引力", false))
        list.add(ProductUpdatePriceBean(price30, "打3折，出货快", false))
        list.add(ProductUpdatePriceBean(price50, "打5折，有竞争力", false))
        list.add(ProductUpdatePriceBean(price10, "打1折，秒出货", false))

        val mAdapter = ProductUpdatePriceAdapter(list)
        // Single choice: every row is cleared before the tapped one is marked, then the whole list
        // is redrawn.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.data.forEach { it.isSelect = false }
            mAdapter.data[position].isSelect = true
            mAdapter.notifyDataSetChanged()
            dicPrice = mAdapter.data[position].newPrice
            findViewById<EditText>(R.id.tv_new_price).setText(df.format(dicPrice))

        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

    }


    override fun show() {
        super.show()
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        // This dialog spans the full screen width, unlike the wrap-content dialogs.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

}
