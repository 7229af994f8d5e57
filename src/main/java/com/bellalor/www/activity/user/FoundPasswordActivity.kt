/*
 * Shows the activity_found_password layout; initData and initView do nothing.
 */
package com.bellalor.www.activity.user

import com.bellalor.common.BaseActivity
import com.bellalor.www.R

/**
 * 找回密码界面
 */
class FoundPasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_found_password

    override fun initData() {
    }

    override fun initView() {
    }

}
