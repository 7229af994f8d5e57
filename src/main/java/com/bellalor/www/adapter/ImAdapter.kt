/*
 * Renders chat conversations with avatar, unread badge, nickname, an order-status label, last
 * message and time, and an optional product thumbnail. The badge and the thumbnail are each shown
 * or hidden on every bind, and the status label is set on every bind.
 */
package com.bellalor.www.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.ConversationBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class ImAdapter(data: List<ConversationBean>?) :
    BaseQuickAdapter<ConversationBean, BaseViewHolder>(R.layout.item_conversation_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ConversationBean?) {
        CommonUtils.loadImage(item?.avatar, helper.getView(R.id.civ_head))
        var tvHeadContent = helper.getView<TextView>(R.id.tv_head_content)
        // The badge appears only for a positive count, e.g. unread 3 shows "3"; null, 0 or a
        // negative count hide it with INVISIBLE, which keeps its space in the layout.
        if (item?.unread != null) {
            if (item?.unread!! > 0) {
                tvHeadContent.text = item?.unread!!.toString()
                tvHeadContent.visibility = View.VISIBLE
            } else {
                tvHeadContent.visibility = View.INVISIBLE
            }
        } else {
            tvHeadContent.visibility = View.INVISIBLE
        }

        CommonUtils.setText(helper.getView(R.id.tv_name), item?.nickname)
        // Statuses 1 to 5 map to fixed labels; 0, a null item or status, and any other value all
        // clear the label to an empty string.
        when (item?.orderStatus) {
            0 -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "")
            }
            1 -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "待付款")
            }
            2 -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "待发货")
            }
            3 -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "待收货")
            }
            4 -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "完成")
            }
            5 -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "关闭")
            }
            else -> {
                CommonUtils.setText(helper.getView(R.id.tv_order_status), "")
            }
        }
        CommonUtils.setText(helper.getView(R.id.tv_order_comment), item?.lastMsg)
        CommonUtils.setText(helper.getView(R.id.tv_time), item?.lastMsgTime)
        // A null item or null productId also counts as different from 0L, so only an explicit 0
        // hides the thumbnail, again with INVISIBLE.
        if (item?.productId != 0L) {
            helper.getView<ImageView>(R.id.iv_product_img).visibility = View.VISIBLE
            CommonUtils.loadImage(item?.coverPic, helper.getView(R.id.iv_product_img))
        } else {
            helper.getView<ImageView>(R.id.iv_product_img).visibility = View.INVISIBLE
        }

    }

}
