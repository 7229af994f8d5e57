/*
 * Creates the presenter in onCreate and hands it this activity as its view. In onDestroy it closes
 * any progress dialog and then detaches the presenter. Subclasses trigger initView and initData by
 * calling setContentView with a layout id.
 */
package com.gardalix.base.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gardalix.base.mvp.base.IModel
import com.gardalix.base.mvp.base.IPresenter
import com.gardalix.base.mvp.base.IView
import com.gardalix.base.utils.LoadViewHelper

/**
 * MVP activity: creates and attaches the presenter; initView and initData run once the subclass
 * has set its content view.
 */
abstract class BaseMvpActivity<V : IView, M : IModel, P : IPresenter<V, M>> : AppCompatActivity() {
    protected var mPresenter: P? = null
    protected var mLoadViewHelper: LoadViewHelper? = LoadViewHelper()

    abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun setContentView(layoutResID: Int) {
        // Each call with a layout id reruns initView and then initData, once the layout is
        // inflated; the other setContentView overloads don't run them.
        super.setContentView(layoutResID)
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}

    fun showToast(s: String?) {
        if (!s.isNullOrEmpty()) Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        mLoadViewHelper?.dismissProgressDialog()
        mPresenter?.detachView()
        super.onDestroy()
    }
}
