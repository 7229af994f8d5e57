/*
 * Shows one brand per row with its logo, its name and a selection tick, and flips the brand's
 * isSelect flag on tap when selection is enabled. The limit of five is checked against the
 * collection from CommonUtils.getHasSelectedBrand(), not against this adapter's own rows. After
 * each flip the whole list is redrawn and selectListener.hasSelected() is called so the owner can
 * react.
 */
package com.bellalor.www.activity.publish.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.gardalix.rxhttputils.utils.ToastUtils

class BrandSelectListAdapter(data: MutableList<BrandBean>?) :
    BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand_list_select, data) {

    var selectListener: OnSelectBrandListener? = null

    var isCanSelect: Boolean = true

    override fun convert(helper: BaseViewHolder, item: BrandBean?) {
        CommonUtils.loadImage(item?.logo, helper.getView(R.id.iv_brand_logo))
        CommonUtils.setText(helper.getView(R.id.tv_brand_name), item?.title)
        val iv = helper.getView<ImageView>(R.id.iv_brand_select)
        if (isCanSelect) {
            iv.visibility = View.VISIBLE
            item?.run {
                iv.isSelected = item.isSelect
                helper.itemView.setOnClickListener {
                    // Only new selections are refused at the limit: with five chosen, tapping an
                    // unselected brand shows a toast and returns, while tapping a selected one
                    // still clears it.
                    if (!item.isSelect && CommonUtils.getHasSelectedBrand().size == 5) {
                        ToastUtils.showShort(mContext, "最多选择五个品牌哦")
                        return@setOnClickListener
                    }
                    mData[helper.layoutPosition].isSelect = !item.isSelect
                    notifyDataSetChanged()
                    selectListener?.hasSelected()
                }
            }
        } else {
            iv.visibility = View.GONE
        }
    }

    /**
     * The callback passes no data, so the receiver must read the selection state itself.
     */
    interface OnSelectBrandListener {
        fun hasSelected()
    }

}
