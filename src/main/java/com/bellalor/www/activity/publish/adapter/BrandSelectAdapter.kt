/*
 * Renders each brand group as a title above a nested list of its brands. Every bind builds a new
 * BrandSelectListAdapter over that group's brandList. The three public fields are copied into the
 * nested adapter during that bind, so a later change reaches only rows bound afterwards.
 */
package com.bellalor.www.activity.publish.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.brand.BrandGroupBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class BrandSelectAdapter(data: MutableList<BrandGroupBean>) :
    BaseQuickAdapter<BrandGroupBean, BaseViewHolder>(R.layout.item_brand_select, data) {

    var selectListener: BrandSelectListAdapter.OnSelectBrandListener? = null

    var isCanSelect: Boolean = true

    var listener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: BrandGroupBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.groupName)
        val brandList = item?.brandList
        val rl = helper.getView<RecyclerView>(R.id.rl_brands)
        // A null item gives a null list here, which the nested adapter receives unchanged.
        val brandAdapter = BrandSelectListAdapter(brandList)
        brandAdapter.selectListener = selectListener
        brandAdapter.isCanSelect = isCanSelect
        rl.adapter = brandAdapter
        brandAdapter.setOnItemClickListener(listener)
    }

}
