/*
 * Shows product attributes as label and value pairs: the bean's title goes into the name cell and
 * its name field into the value cell. It keeps no state and registers no click targets.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductAttrMapBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description 商品属性
 */
class ProductAttrListAdapter(data: List<ProductAttrMapBean>?) :
        BaseQuickAdapter<ProductAttrMapBean, BaseViewHolder>(R.layout.item_product_attr_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ProductAttrMapBean?) {
        CommonUtils.setText(helper.getView(R.id.tv_attr_name), item?.title)
        CommonUtils.setText(helper.getView(R.id.tv_attr_value), item?.name)
    }
}
