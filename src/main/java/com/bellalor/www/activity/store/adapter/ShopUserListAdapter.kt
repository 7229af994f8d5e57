/*
 * Shows FansBean entries as avatar-only rows in item_shop_fan_layout, where each row loads only
 * that fan's avatar image.
 */
package com.bellalor.www.activity.store.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class ShopUserListAdapter(data: List<FansBean>?) :
    BaseQuickAdapter<FansBean, BaseViewHolder>(
        R.layout.item_shop_fan_layout,
        data
    ) {
    /**
     * A null item passes a null avatar URL to CommonUtils.loadUserAvatar rather than failing here.
     */
    override fun convert(helper: BaseViewHolder, item: FansBean?) {
        helper.getView<ImageView>(R.id.iv_user_avatar).let {
            CommonUtils.loadUserAvatar(
                item?.avatar, it
            )
        }
    }
}
