/*
 * Fills featured topic cells with a title and a logo. It follows the same binding steps as the
 * category adapter, with the title id again taken from the common module's resources.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description  精选话题
 */
class TopicListAdapter(data: List<TopicBean>?) :
        BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.item_topic_layout, data) {

    override fun convert(helper: BaseViewHolder, item: TopicBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.title)
        CommonUtils.loadImage(item?.logo, helper.getView(R.id.iv_img))
    }
}
