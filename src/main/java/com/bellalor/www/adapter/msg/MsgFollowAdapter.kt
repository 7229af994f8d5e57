/*
 * Binds each follower row with avatar, nickname and time, and shows at most one of two follow
 * buttons based on isStar. Taps on either button go to the adapter's child-click listener, so the
 * code that owns this adapter handles the follow action.
 */
package com.bellalor.www.adapter.msg

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.im.FollowMeBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class MsgFollowAdapter(data: MutableList<FollowMeBean>?) :
    BaseQuickAdapter<FollowMeBean, BaseViewHolder>(R.layout.msg_follow_layout, data) {

    override fun convert(helper: BaseViewHolder, item: FollowMeBean?) {
        var imgUrl: String? = item?.avatar
        CommonUtils.loadImage(imgUrl, helper.getView(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView(R.id.tv_user_name), item?.nickname)
        CommonUtils.setText(helper.getView(R.id.tv_msg_time), item?.createdAt)

        var isFollow = item?.isStar
        val followBtn = helper.getView<RoundTextView>(R.id.btn_follow)
        val hasFollowBtn = helper.getView<RoundTextView>(R.id.btn_has_follow)
        // Both buttons start hidden because rows are recycled. A null isStar leaves both hidden,
        // true shows btn_has_follow, and false shows btn_follow.
        followBtn.visibility = View.GONE
        hasFollowBtn.visibility = View.GONE
        isFollow?.apply {
            if (this) {
                hasFollowBtn.visibility = View.VISIBLE
            } else {
                followBtn.visibility = View.VISIBLE
            }
        }
        helper.addOnClickListener(R.id.btn_follow, R.id.btn_has_follow)
    }

}
