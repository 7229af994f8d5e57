/*
 * Binds one review row for the order comment layout: avatar, nickname, time and text, an image
 * grid from the item's file list, and a rating from level. It fills the same fields as the general
 * comment list but uses item_order_comment.
 */
package com.bellalor.www.adapter.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.widget.MultiImageView
import com.bellalor.www.R
import com.gardalix.base.widget.EmoRatingView

class OrderCommentListAdapter(data: MutableList<CommentBean>)
    : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_order_comment, data) {
    override fun convert(helper: BaseViewHolder, item: CommentBean?) {
        //头像名字  时间 文本  图片 等级
        CommonUtils.loadUserAvatar(item?.avatar,helper.getView(R.id.civ_head))
        CommonUtils.setText(helper.getView(R.id.tv_name), item?.nickname)
        CommonUtils.setText(helper.getView(R.id.tv_comment_time), item?.createdAt)
        CommonUtils.setText(helper.getView(R.id.tv_comment), item?.content)
        helper.getView<MultiImageView>(R.id.miv_comment).setList(item?.file)
        // The rating is set only for a non-null item, because level is read without a null check.
        if (item != null) {
            helper.getView<EmoRatingView>(R.id.srb_comment).setRating(item.level)
        }


    }
}
