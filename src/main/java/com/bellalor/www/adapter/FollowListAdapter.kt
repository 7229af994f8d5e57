/*
 * Binds notes from followed users into cards showing cover, title, time, author name and avatar,
 * like count and like state, plus a share button. A share tap reads the download link from shared
 * preferences and opens a share popup anchored to the tapped view over the given activity.
 */
package com.bellalor.www.adapter

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.note.NoteDetailBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.gardalix.base.utils.ToastUtils
import com.gardalix.ushare.widget.UMengSharePopupWindow

class FollowListAdapter(data: List<NoteDetailBean>?, var activity: Activity?) : BaseQuickAdapter<NoteDetailBean, BaseViewHolder>(R.layout.item_note_detail_layout, data) {
    override fun convert(helper: BaseViewHolder, item: NoteDetailBean?) {

        helper.getView<ImageView>(R.id.iv_share).setOnClickListener {
            // The link is read on each tap, not at bind time, so a value stored later is still
            // used; an empty or missing link shows a toast instead.
            var shareUrl = SPStaticUtils.getString("downloadLink", "")
            if (!StringUtils.isEmpty(shareUrl)) {
                var sharePop = UMengSharePopupWindow(activity, "i酱", shareUrl, "点击下载")
                sharePop.setDropUp()
                sharePop.showAtLocation(activity, it, Gravity.BOTTOM, 0, 0)
            } else {
                ToastUtils.showLong(mContext, "分享地址错误")
            }

        }

        var userData = item?.userInfo

        CommonUtils.loadUserAvatar(userData?.avatar, helper.getView(R.id.iv_note_user_avatar))
        // The same author avatar is loaded into both avatar views.
        CommonUtils.loadUserAvatar(userData?.avatar, helper.getView(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.title)
        CommonUtils.setText(helper.getView(R.id.tv_note_time), item?.createdAt)
        CommonUtils.setText(helper.getView(R.id.tv_note_user_name), userData?.nickname)
        CommonUtils.loadImage(item?.coverPic, helper.getView(R.id.iv_cover))
        // Like count and like state are written only when present; a null value leaves whatever
        // the view already shows.
        if (item?.zanNum != null) {
            helper.getView<TextView>(R.id.tv_num_farvite_list).text = item.zanNum.toString()
        }

        item?.isZan?.let {
            helper.getView<ImageView>(R.id.iv_like_list).isSelected = it
        }

    }

}
