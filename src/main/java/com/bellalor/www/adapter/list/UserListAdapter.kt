/*
 * Binds a user row: the avatar, the nickname, the account after an ID prefix and the fan count
 * after a fans prefix.
 */
package com.bellalor.www.adapter.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class UserListAdapter(data: List<UserInfoBean>) : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(R.layout.item_user_layout, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoBean?) {
      //头像 名字 id 粉丝数
        CommonUtils.loadUserAvatar(item?.avatar, helper.getView(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView(R.id.tv_user_name), item?.nickname)
        // A string template prints null for a missing item or field, so a null account renders as
        // ID:null.
        CommonUtils.setText(helper.getView(R.id.tv_user_id), "ID:${item?.account}")
        CommonUtils.setText(helper.getView(R.id.tv_user_fans_number), "粉丝:${item?.fanNum}")
    }
}
