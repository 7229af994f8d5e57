/*
 * Base for the app's MVP activities. View setup makes the status bar transparent and, when the
 * layout has a title bar, closes the screen on title bar actions 1 and 2. Resource lookups pin the
 * font scale, so app text ignores the system font size setting.
 */
package com.bellalor.www.base

import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View

import com.bellalor.common.utils.StatusNavUtils
import com.bellalor.www.R
import com.gardalix.base.base.BaseMvpActivity
import com.gardalix.base.mvp.base.IModel
import com.gardalix.base.mvp.base.IPresenter
import com.gardalix.base.mvp.base.IView
import com.gardalix.base.widget.CommonTitleBar

/**
 * Activity基类
 */
abstract class IJBaseActivity<V : IView, M : IModel, P : IPresenter<V, M>> : BaseMvpActivity<V, M, P>() {
    override fun initView() {
        super.initView()
        //状态栏颜色设置
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT)
        //导航条
        findViewById<CommonTitleBar>(R.id.titlebar)?.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String) {
                // Only actions 1 and 2 finish the activity; any other title bar action is ignored.
                if (action == 2 || action == 1) {
                    finish()
                }
            }
        })
    }

    override fun initData() {

    }

    override fun getResources(): Resources {
        var resources: Resources = super.getResources()
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        //APP字体大小不随系统字体大小改变
        if (configuration.fontScale != 1.0f) {//非默认值
            configuration.fontScale = 1.0f
            resources = createConfigurationContext(configuration).resources
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale
        }
        return resources
    }

}
