/*
 * Binds each comment to one row of the comment item layout, filling the avatar, nickname, body,
 * time and like state. It registers the body, reply, like and avatar views as child click targets,
 * so the hosting screen's item-child click listener gets those taps.
 */
package com.bellalor.www.adapter.note

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.note.CommentBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class NoteCommentAdapter(data: List<CommentBean>) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_note_comment_layout, data) {

    override fun convert(helper: BaseViewHolder, item: CommentBean?) {
        CommonUtils.loadImage(item?.avatar,helper.getView(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView(R.id.tv_user_name),item?.nickname)
        // A non-null, nonzero parent id marks a reply, so the body gets a reply label and the
        // replied-to name in front; a null or 0 parent id shows the plain body.
        if (item?.parentId!=null&&item.parentId!=0L){
            CommonUtils.setText(helper.getView(R.id.tv_comment_body),"回复 ${item.parentName}：${item.body}")
        }else{
            CommonUtils.setText(helper.getView(R.id.tv_comment_body),item?.body)
        }
        CommonUtils.setText(helper.getView(R.id.tv_comment_time),item?.createdAt)
        item?.isZan?.let { helper.getView<ImageView>(R.id.iv_like).isSelected = it }
        helper.addOnClickListener(R.id.tv_comment_body)
                .addOnClickListener(R.id.tv_replay_comment)
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.iv_user_avatar)
    }
}
