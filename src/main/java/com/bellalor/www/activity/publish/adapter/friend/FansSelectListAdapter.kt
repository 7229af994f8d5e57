/*
 * Lists fans with avatar, nickname, account ID and follower count. When selection is enabled, a
 * tap flips the fan's isSelect flag. The limit of five is checked against
 * CommonUtils.hasSelectedFans, not against this adapter's rows. After each flip the list is
 * redrawn and selectListener.hasSelected() is notified.
 */
package com.bellalor.www.activity.publish.adapter.friend

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.gardalix.rxhttputils.utils.ToastUtils

class FansSelectListAdapter(data: MutableList<FansBean>?) :
    BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.item_fans_list_select, data) {

    var selectListener: OnSelectFansListener? = null

    var isCanSelect: Boolean = true

    override fun convert(helper: BaseViewHolder, item: FansBean?) {
        CommonUtils.loadUserAvatar(item?.avatar, helper.getView(R.id.iv_fans_avatar))
        CommonUtils.setText(helper.getView(R.id.tv_fans_name), item?.nickname)
        item?.run {
            // Account and follower count are written only when they are non-null; otherwise their
            // text views keep whatever a recycled row last set. For account 123 the text reads
            // ID123.
            account?.run {
                CommonUtils.setText(helper.getView(R.id.tv_fan_id), "ID$this")
            }
            fansNum?.run {
                CommonUtils.setText(helper.getView(R.id.tv_fans_number), "粉丝:$this")
            }
        }
        val iv = helper.getView<ImageView>(R.id.iv_fans_select)
        if (isCanSelect) {
            iv.visibility = View.VISIBLE
            item?.run {
                iv.isSelected = item.isSelect
                helper.itemView.setOnClickListener {
                    // As with brands, only new selections are refused at five, and deselecting
                    // always goes through.
                    if (!item.isSelect && CommonUtils.hasSelectedFans.size == 5) {
                        ToastUtils.showShort(mContext, "最多选择五个好友哦")
                        return@setOnClickListener
                    }
                    mData[helper.layoutPosition].isSelect = !item.isSelect
                    notifyDataSetChanged()
                    selectListener?.hasSelected()
                }
            }
        } else {
            iv.visibility = View.GONE
        }
    }

    interface OnSelectFansListener {
        fun hasSelected()
    }

}
