/*
 * Binds system message rows: the title, the content rendered from HTML by Html.fromHtml, the time
 * and an unread marker. Each row also opens a screen when tapped. A tap first changes an unread
 * message's isRead from "0" to "1" in memory and hides the marker. It then picks the screen from
 * targetType: order details, product detail, note detail, or a web page for any other value. Each
 * branch starts the activity from mContext and then calls ActivityHelper.anim, which requires
 * mContext to be an Activity.
 */
package com.bellalor.www.adapter.msg

import android.app.Activity
import android.content.Intent
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.im.SystemMsgBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.WebActivity
import com.bellalor.www.activity.note.NoteDetailActivity
import com.bellalor.www.activity.store.ProductDetailActivity
import com.bellalor.www.activity.user.order.OrderDetailsActivity
import com.gardalix.base.utils.ActivityHelper

/**
 * Any layoutRes passed in must contain tv_msg_title, tv_msg_content, tv_msg_time and tv_unread,
 * since convert looks each of them up by id.
 */
class SystemMsgAdapter(data: MutableList<SystemMsgBean>, layoutRes: Int = R.layout.system_msg_layout) :
    BaseQuickAdapter<SystemMsgBean, BaseViewHolder>(layoutRes, data) {


    override fun convert(helper: BaseViewHolder, item: SystemMsgBean?) {
        CommonUtils.setText(helper.getView(R.id.tv_msg_title), item?.title)
        CommonUtils.setText(helper.getView(R.id.tv_msg_content), Html.fromHtml(item?.content))
        CommonUtils.setText(helper.getView(R.id.tv_msg_time), item?.createdAt)

        // setGone shows the view when its flag is true, so tv_unread is visible only while isRead
        // equals "0". A null or any other value hides it.
        helper.setGone(R.id.tv_unread, item?.isRead.equals("0"))
        helper.itemView.setOnClickListener {
            // Mark the message as read on first click
            if (item != null && item?.isRead.equals("0")) {
                item.isRead = "1"
                helper.setGone(R.id.tv_unread, item.isRead.equals("0"))
            }
            when (item?.targetType) {
                "order" -> {
                    val intent = Intent()
                    intent.setClass(mContext, OrderDetailsActivity::class.java)
                    // "order" passes targetId unchanged under "no", while "product" and "note"
                    // convert it with toLong(), so those two types need numeric ids.
                    intent.putExtra("no",item?.targetId)
                    mContext.startActivity(intent)
                    ActivityHelper.anim(mContext as Activity, 1)
                }
                "product"->{
                    val intent = Intent()
                    intent.setClass(mContext, ProductDetailActivity::class.java)
                    intent.putExtra("productId",item?.targetId?.toLong())
                    mContext.startActivity(intent)
                    ActivityHelper.anim(mContext as Activity, 1)
                }
                "note"->{
                    val intent = Intent()
                    intent.setClass(mContext, NoteDetailActivity::class.java)
                    intent.putExtra("noteId", item?.targetId?.toLong())
                    mContext.startActivity(intent)
                    ActivityHelper.anim(mContext as Activity, 1)
                }
                else -> {
                    val intent = Intent()
                    intent.setClass(mContext, WebActivity::class.java)
                    // The whole SystemMsgBean goes under "data", which requires the bean to be
                    // Serializable or Parcelable.
                    intent.putExtra("data", item)
                    mContext.startActivity(intent)
                    ActivityHelper.anim(mContext as Activity, 1)
                }
            }
        }
    }

}
