/*
 * Binds each like notification row the same way as the comment adapter, but with no comment body.
 * It loads the avatar and the liked post's cover and writes the time. The name line is the
 * nickname, two spaces and a fixed phrase, and CommonUtils.setKeyWordColor colours the phrase with
 * color_999999.
 */
package com.bellalor.www.adapter.msg

import android.text.SpannableString
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.im.LikeMeBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class MsgLikeAdapter(data: MutableList<LikeMeBean>) :
    BaseQuickAdapter<LikeMeBean, BaseViewHolder>(R.layout.message_like_layout, data) {

    override fun convert(helper: BaseViewHolder, item: LikeMeBean?) {
        var userAvatar: String? = item?.avatar
        CommonUtils.loadUserAvatar(userAvatar, helper.getView(R.id.iv_user_avatar))
        var userNameTv: TextView = helper.getView(R.id.tv_user_name)
        item?.apply {
            var userName = nickname
            // An empty or null nickname skips the name line, so tv_user_name is emptied.
            if (!userName.isNullOrEmpty()) {
                val targetContent = "赞了你的酒记"
                val mTextColor = ContextCompat.getColor(mContext, R.color.color_999999)

                // targetContent is used both to build the text and as the keyword to colour, so
                // the two always match. Any edit to the phrase changes both together.
                val text = userName + "  $targetContent"
                val spanString = SpannableString(text)
                userNameTv.text = CommonUtils.setKeyWordColor(spanString, targetContent, mTextColor, true)
            } else userNameTv.text = ""
        }
        CommonUtils.setText(helper.getView(R.id.tv_message_time), item?.createdAt)
        var coverPic = item?.coverPic
        CommonUtils.loadImage(coverPic, helper.getView(R.id.iv_msg_img))
    }

}
