/*
 * Renders blocked users as rows with avatar and nickname; the delete button is reported through
 * the adapter's item-child click listener, while an avatar tap opens that user's ShopUserActivity
 * directly.
 */
package com.bellalor.www.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.user.BlackBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.store.ShopUserActivity
import com.gardalix.base.widget.CircleImageView

class BlackUserAdapter(data: List<BlackBean>) : BaseQuickAdapter<BlackBean, BaseViewHolder>(R.layout.item_black_user_layout, data) {
    override fun convert(helper: BaseViewHolder, item: BlackBean?) {
        CommonUtils.loadUserAvatar(item?.avatar, helper.getView(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView(R.id.tv_user_name), item?.nickname)
        helper.addOnClickListener(R.id.tv_delete_user)
        // The listener is set again on each bind and captures this row's item; with a null userId
        // the tap does nothing.
        helper.getView<CircleImageView>(R.id.iv_user_avatar).setOnClickListener {
            item?.userId?.let { userId ->
                val intent = Intent(mContext, ShopUserActivity::class.java)
                intent.putExtra("userId", userId)
                mContext.startActivity(intent)
            }
        }
    }
}
