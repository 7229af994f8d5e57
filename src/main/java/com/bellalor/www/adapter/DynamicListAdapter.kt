/*
 * Declares a BaseQuickAdapter for DynamicListBean items that inflates the product list item layout
 * for each row.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.www.R
import com.bellalor.www.bean.user.DynamicListBean

class DynamicListAdapter(data: List<DynamicListBean>) : BaseQuickAdapter<DynamicListBean, BaseViewHolder>(R.layout.item_product_list_layout, data) {
    override fun convert(helper: BaseViewHolder, item: DynamicListBean?) {

    }
}
