/*
 * Binds a fan or followed-user row with avatar and name, and picks which of two follow buttons to
 * show. When isStar is true every row shows the already-following button. Otherwise isMutual
 * decides: true shows the already-following button, false shows the follow button, and null shows
 * neither. Button taps go to the adapter's child-click listener, while a tap on the avatar opens
 * that user's page.
 */
package com.bellalor.www.adapter.list

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.store.ShopUserActivity
import com.gardalix.base.widget.CircleImageView

class FansListAdapter(data: MutableList<FansBean>?, var isStar : Boolean)
    : BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.item_fans_layout, data) {

    override fun convert(helper: BaseViewHolder, item: FansBean?) {
        CommonUtils.loadImage(item?.avatar, helper.getView(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView(R.id.tv_user_name), item?.nickname)
        val isMutual = item?.isMutual
        val btnFollow = helper.getView<RoundTextView>(R.id.btn_follow)
        val btnHasFollow = helper.getView<RoundTextView>(R.id.btn_has_follow)
        // Both buttons are hidden first so a recycled row starts clean before at most one is
        // shown.
        btnFollow.visibility = View.GONE
        btnHasFollow.visibility = View.GONE
        if (isStar) {
            btnHasFollow.visibility = View.VISIBLE
        } else {
            if (isMutual != null) {
                if (isMutual) {
                    btnHasFollow.visibility = View.VISIBLE
                } else {
                    btnFollow.visibility = View.VISIBLE
                }
            }
        }
        // Registering these ids with BaseQuickAdapter sends taps on the two buttons to the host's
        // item-child click listener.
        helper.addOnClickListener(R.id.btn_follow)
        helper.addOnClickListener(R.id.btn_has_follow)
        helper.getView<CircleImageView>(R.id.iv_user_avatar).setOnClickListener{
            // If userId is null the tap does nothing. Otherwise the id is passed to
            // ShopUserActivity under the extra key userId.
            val userId = item?.userId ?: return@setOnClickListener
            val intent = Intent(mContext, ShopUserActivity::class.java)
            intent.putExtra("userId",userId)
            mContext.startActivity(intent)
        }
    }
}
