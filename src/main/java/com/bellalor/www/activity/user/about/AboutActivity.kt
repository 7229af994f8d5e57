/*
 * Shows the about screen, where each of three text rows opens ProtocolActivity with a different
 * "key" extra: "2", "3" or "4". ProtocolActivity uses that key to choose its title and to fetch
 * the matching content.
 */
package com.bellalor.www.activity.user.about

import android.widget.TextView
import com.bellalor.common.BaseActivity
import com.bellalor.www.R
import com.gardalix.base.utils.ActivityHelper

/**
 *@说明:关于页面
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView() {
        setTitle("关于i酱")
        // Each key string must be one that ProtocolActivity's when branch knows. It must also
        // parse as an integer, because it is sent to the server as a number.
        findViewById<TextView>(R.id.tv_about1).setOnClickListener {
            ActivityHelper.jumpToActivityForParams(
                this,
                ProtocolActivity::class.java,
                "key", "2",
                1
            )
        }
        findViewById<TextView>(R.id.tv_about2).setOnClickListener {
            ActivityHelper.jumpToActivityForParams(
                this,
                ProtocolActivity::class.java,
                "key", "3",
                1
            )
        }
        findViewById<TextView>(R.id.tv_about3).setOnClickListener {
            ActivityHelper.jumpToActivityForParams(
                this,
                ProtocolActivity::class.java,
                "key", "4",
                1
            )
        }
    }

    /**
     * Nothing is loaded here, since the rows are fixed in the layout.
     */
    override fun initData() {

    }

}
