/*
 * Fills rows of a topic picker with title, description and logo, plus two buttons whose visibility
 * follows the bean's isSelect flag. Both buttons are child click targets. The adapter itself never
 * changes isSelect.
 */
package com.bellalor.www.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description 话题选择
 */
class TopicSelectAdapter(data: List<TopicBean?>?) :
        BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.item_topic_select_layout, data) {

    override fun convert(helper: BaseViewHolder, item: TopicBean?) {
        CommonUtils.setText(helper.getView(R.id.tv_topic_title), item?.title)
        CommonUtils.setText(helper.getView(R.id.tv_topic_dec), item?.description)
        CommonUtils.loadImage(item?.logo, helper.getView(R.id.iv_img))

        val selectBtn = helper.getView<RoundTextView>(R.id.btn_select)
        val noSelectBtn = helper.getView<RoundTextView>(R.id.btn_has_select)
        // When selected, btn_has_select is shown and btn_select is hidden; when unselected, the
        // reverse. A null item skips this, so the row keeps the visibility from its previous bind.
        item?.let { bean ->
            if (bean.isSelect) {
                selectBtn.visibility = View.GONE
                noSelectBtn.visibility = View.VISIBLE
            } else {
                selectBtn.visibility = View.VISIBLE
                noSelectBtn.visibility = View.GONE
            }
        }
        // Both ids are registered in one call, so a listener tells them apart by the clicked
        // view's id.
        helper.addOnClickListener(R.id.btn_select, R.id.btn_has_select)
    }
}
