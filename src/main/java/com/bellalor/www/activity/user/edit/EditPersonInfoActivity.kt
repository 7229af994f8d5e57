/*
 * Collects a personal introduction and, if it is not empty, returns it under the "info" result
 * extra, then closes.
 */
package com.bellalor.www.activity.user.edit

import android.content.Intent
import android.widget.EditText
import com.bellalor.common.BaseActivity
import com.bellalor.www.R
import com.gardalix.base.utils.ToastUtils

/**
 *@说明:个人介绍
 */
class EditPersonInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.edit_person_info

    override fun initView() {
        setTitle("个人介绍", "完成", {
            val info = findViewById<EditText>(R.id.et_info).text.toString()
            // Only an empty string is rejected; whitespace-only text passes because nothing is
            // trimmed.
            if (info.isEmpty()) {
                ToastUtils.showLong(this, "请输入个人介绍")
            } else {
                setResult(RESULT_OK, Intent().putExtra("info", info))
                finish()
            }
        })
    }

    override fun initData() {
    }
}
