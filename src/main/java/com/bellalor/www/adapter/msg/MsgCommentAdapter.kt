/*
 * Binds each comment notification row. It loads the commenter's avatar and the post cover, and
 * writes the time and comment text through CommonUtils helpers. The name line joins the nickname,
 * two spaces and a fixed phrase into one SpannableString. CommonUtils.setKeyWordColor then colours
 * that phrase with color_999999, so the nickname keeps the layout's own colour.
 */
package com.bellalor.www.adapter.msg

import android.text.SpannableString
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.im.CommentMeBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class MsgCommentAdapter(data: MutableList<CommentMeBean>) :
    BaseQuickAdapter<CommentMeBean, BaseViewHolder>(R.layout.message_comment_layout, data) {

    override fun convert(helper: BaseViewHolder, item: CommentMeBean?) {
        var userAvatar: String? = item?.avatar
        CommonUtils.loadUserAvatar(userAvatar, helper.getView(R.id.iv_user_avatar))
        var userNameTv: TextView = helper.getView(R.id.tv_user_name)
        item?.apply {
            var userName = nickname
            // The name line is set only for a non-empty nickname; otherwise tv_user_name is
            // emptied.
            if (!userName.isNullOrEmpty()) {
                val targetContent = "评论了你的酒记"
                val mTextColor = ContextCompat.getColor(mContext, R.color.color_999999)

                // For nickname "Ann" the text is "Ann", two spaces, then the phrase. Only the
                // phrase is passed as the keyword to colour, so the nickname part stays
                // uncoloured.
                val text = userName + "  $targetContent"
                val spanString = SpannableString(text)
                userNameTv.text = CommonUtils.setKeyWordColor(spanString, targetContent, mTextColor, true)
            } else userNameTv.text = ""
        }
        CommonUtils.setText(helper.getView(R.id.tv_message_time), item?.createdAt)
        CommonUtils.setText(helper.getView(R.id.tv_comment), item?.content)
        var coverPic = item?.coverPic
        CommonUtils.loadImage(coverPic, helper.getView(R.id.iv_msg_img))
    }

}
