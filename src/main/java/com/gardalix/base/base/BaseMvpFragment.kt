/*
 * Creates and attaches the presenter in onCreate, before any view exists, and detaches it only in
 * onDestroy. The presenter therefore keeps the fragment across view recreation.
 */
package com.gardalix.base.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gardalix.base.mvp.base.IModel
import com.gardalix.base.mvp.base.IPresenter
import com.gardalix.base.mvp.base.IView

/** MVP fragment: the subclass inflates its view; initView and initData run once it exists. */
abstract class BaseMvpFragment<V : IView, M : IModel, P : IPresenter<V, M>> : Fragment() {
    protected var mPresenter: P? = null

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initData, both after the view exists; when the view is recreated,
        // both run again.
        initView(view, savedInstanceState)
        initData(savedInstanceState)
    }

    open fun initView(view: View, savedInstanceState: Bundle?) {}

    open fun initData(savedInstanceState: Bundle?) {}

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }
}
