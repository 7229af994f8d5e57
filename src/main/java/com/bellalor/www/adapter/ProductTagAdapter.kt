/*
 * Shows a row of category tags where only one can be chosen. Each bind colors a tag from the
 * bean's isSelect flag. A click rewrites that flag across the whole data list, redraws every row,
 * and then forwards the click to the item click listener.
 */
package com.bellalor.www.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.bean.TagListBean

/**
 * 分类标签
 */
class ProductTagAdapter(data: MutableList<TagListBean>) :
    BaseQuickAdapter<TagListBean, BaseViewHolder>(R.layout.item_tag_product_select_layout, data) {

    override fun convert(helper: BaseViewHolder, item: TagListBean?) {
        CommonUtils.setText(helper.getView<TextView>(R.id.tv_tag_name), item?.name)
        //颜色
        val selectColor = mContext.let { ContextCompat.getColor(it, R.color.color_222222) }
        val noSelectColor = mContext.let { ContextCompat.getColor(it, R.color.color_EEEEEE) }
        val colorWhite = mContext.let { ContextCompat.getColor(it, R.color.white) }
        item?.let { bean ->
            helper.getView<RoundTextView>(R.id.tv_tag_name).apply {
                delegate.apply {
                    // The two states swap colors: a selected tag has a dark background with white
                    // text, and an unselected tag has a light background with the dark color as
                    // its text.
                    if (bean.isSelect) {
                        backgroundColor = selectColor
                        setTextColor(colorWhite)
                    } else {
                        backgroundColor = noSelectColor
                        setTextColor(selectColor)
                    }
                }
            }
        }
        helper.itemView.apply {
            val adapter = this@ProductTagAdapter
            // 单选：只有点击的位置被选中
            setOnClickListener {
                // For example, tapping position 2 in a four-item list leaves isSelect as false,
                // false, true, false. The position is read when the click happens, not when the
                // row was bound.
                for (i in 0..adapter.mData.lastIndex) adapter.mData[i].isSelect = i == helper.layoutPosition
                // A full refresh redraws the previously selected row as unselected, wherever it is
                // in the list.
                adapter.notifyDataSetChanged()
                adapter.onItemClickListener?.onItemClick(adapter, helper.itemView, helper.layoutPosition)
            }
        }
    }
}
