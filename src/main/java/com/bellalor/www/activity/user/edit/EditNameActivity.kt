/*
 * Lets the user type a new nickname and, after a length check, returns it to the caller as the
 * "nickName" result extra.
 */
package com.bellalor.www.activity.user.edit

import android.content.Intent
import android.widget.EditText
import com.bellalor.common.BaseActivity
import com.bellalor.www.R
import com.gardalix.base.utils.ToastUtils

/**
 *@说明:修改昵称
 */
class EditNameActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_edit_name

    override fun initView() {
        setTitle("更改昵称", "完成", {
            val nickName = findViewById<EditText>(R.id.et_name).text.toString()
            when {
                nickName.isEmpty() -> {
                    ToastUtils.showLong(this, "请输入昵称")
                }
                // Length counts UTF-16 units, so "a" fails, a 25-character name fails, and one
                // emoji counts as two.
                nickName.length < 2 || nickName.length > 24 -> {
                    ToastUtils.showLong(this, "请设置2-24个字符，不允许使用特殊字符")
                }
                else -> {
                    // The result is set before finish so that the caller receives it.
                    setResult(RESULT_OK, Intent().putExtra("nickName", nickName))
                    finish()
                }
            }
        })
    }

    override fun initData() {

    }
}
