package com.bellalor.www.activity.ai

import android.content.Intent
import android.view.View
import com.bellalor.common.BaseActivity
import com.bellalor.www.R

/**
 * 实名认证, face step: the tips before the face-liveness check. 开始认证 opens the check and passes
 * on the uploaded ID-card paths "zheng" and "fan".
 */
class AiActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_ai

    override fun initView() {
        setTitle("实名认证")
        findViewById<View>(R.id.tv_start).setOnClickListener {
            startActivity(
                Intent(this, FaceLivenessExpActivity::class.java)
                    .putExtra("zheng", intent.getStringExtra("zheng"))
                    .putExtra("fan", intent.getStringExtra("fan"))
            )
        }
    }

    override fun initData() {
    }
}
