/*
 * Shows the invite-friends screen by inflating its layout and setting the title, loading no data.
 */
package com.bellalor.www.activity.user

import com.bellalor.common.BaseActivity
import com.bellalor.www.R

/**
 *  邀请好友
 */
class InvitationActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_invitation

    override fun initView() {
        setTitle("邀请好友")
    }

    override fun initData() {
    }
}
