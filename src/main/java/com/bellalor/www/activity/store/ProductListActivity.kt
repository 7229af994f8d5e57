/*
 * Shows the products of one store category in a single ProductListFragment and lets the user
 * switch between default order and price order. The category id and name come from the launching
 * intent. The id is set on the fragment before the fragment is added. Both sort labels share that
 * fragment: each click sets the sort value, refreshes from the start, and recolors the labels so
 * the active one is dark.
 */
package com.bellalor.www.activity.store

import androidx.core.content.ContextCompat

import com.bellalor.common.BaseActivity
import com.bellalor.www.R
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.type.ProductTypeEnum

import kotlinx.android.synthetic.main.activity_product_list_layout.*

/**
 * 酒商铺商品分类列表
 */
class ProductListActivity : BaseActivity() {

    /**
     * 分类id
     */
    private var sysCategoryId:Long? = null

    /**
     * 分类名称
     */
    private var categoryName:String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_product_list_layout
    }

    override fun initView() {

        // getLongExtra returns 0 when the extra is missing, so sysCategoryId is never null after
        // this line.
        sysCategoryId = intent.getLongExtra("sysCategoryId", 0)

        val name = intent.getStringExtra("categoryName")
        if (!name.isNullOrEmpty()) {
            categoryName = name
        }

        // A missing or empty name leaves the title as the empty string.
        setTitle(categoryName)

        var productListFragment:ProductListFragment = ProductListFragment(ProductTypeEnum.TYPE_STORE)
        productListFragment.sysCategoryId = sysCategoryId
        supportFragmentManager.beginTransaction().replace(R.id.product_fragment,productListFragment).commitAllowingStateLoss()

        // 价格升降
        var isDown = true

        // isDown is a local that only this listener changes, and it starts as true. The first tap
        // sorts "asc", the next "desc", and they alternate after that.
        tv_price.setOnClickListener {
            if (isDown) {
                productListFragment.setSortPrice("asc")
                isDown = false
                tv_price.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_price_down,0)
            } else {
                productListFragment.setSortPrice("desc")
                isDown = true
                tv_price.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_price_up,0)
            }

            productListFragment.refreshData(true)

            tv_price.setTextColor(ContextCompat.getColor(this,R.color.color_222222))
            tv_default.setTextColor(ContextCompat.getColor(this,R.color.color_999999))
        }

        // 综合
        tv_default.setOnClickListener {
            // Clears the sort value but does not reset isDown, so the next price tap carries on
            // the alternation from where it stopped.
            productListFragment.setSortPrice("")
            productListFragment.refreshData(true)

            tv_default.setTextColor(ContextCompat.getColor(this,R.color.color_222222))
            tv_price.setTextColor(ContextCompat.getColor(this,R.color.color_999999))
            tv_price.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_price,0)
        }
    }

    override fun initData() {

    }

}
