/*
 * Base screen for activities: it installs a shared shell layout, inflates the subclass layout from
 * getLayoutId into the body container, then calls initView and then initData, so both can look up
 * the subclass views. The setTitle overloads make the title bar visible and fill in its text, plus
 * an optional right-hand icon or text action. showProgressDialog creates one loading helper on
 * first use, and dismissProgressDialog does nothing before that first call.
 */
package com.bellalor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bellalor.common.utils.StatusNavUtils
import com.bellalor.common.view.LoadDialog
import com.gardalix.base.utils.LoadViewHelper

abstract class BaseActivity : AppCompatActivity() {
    private var loadDialog: LoadDialog? = null
    private var loadViewHelper: LoadViewHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_layout)
        StatusNavUtils.setStatusBarColor(this, 0)
        findViewById<ImageView>(R.id.iv_back_base).setOnClickListener {
            finish()
        }
        // No parent is passed to inflate, so layout_ attributes on the subclass root are not
        // applied, and the body FrameLayout supplies its own default params.
        findViewById<FrameLayout>(R.id.body_layout)
            .addView(LayoutInflater.from(this).inflate(getLayoutId(), null))
        initView()
        initData()
    }

    protected abstract fun getLayoutId(): Int

    fun setTitle(title: String) {
        findViewById<FrameLayout>(R.id.title_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_title)?.text = title
    }

    fun setTitle(title: String, rightIcon: Int, onClickListener: View.OnClickListener) {
        findViewById<FrameLayout>(R.id.title_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_title)?.text = title
        findViewById<ImageView>(R.id.iv_right).setImageResource(rightIcon)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(onClickListener)
    }

    fun setTitle(title: String, rightTitle: String, onClickListener: View.OnClickListener) {
        findViewById<FrameLayout>(R.id.title_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_title)?.text = title
        findViewById<TextView>(R.id.tv_right)?.text = rightTitle
        findViewById<TextView>(R.id.tv_right).setOnClickListener(onClickListener)
    }

    protected abstract fun initView()
    protected abstract fun initData()

    fun showProgressDialog() {
        // The helper is kept across calls, so repeated shows and the later dismiss all go through
        // the same instance.
        if (loadViewHelper == null) {
            loadViewHelper = LoadViewHelper()
        }
        loadViewHelper!!.showProgressDialog(this, "")
    }

    fun dismissProgressDialog() {
        loadViewHelper?.dismissProgressDialog()
    }
}
