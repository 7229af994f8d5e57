/*
 * Keeps the view only through a weak reference, set by attachView and cleared by detachView;
 * mModel starts null.
 */
package com.gardalix.base.mvp.base

import java.lang.ref.WeakReference

open class BasePresenter<V : IView, M : IModel> : IPresenter<V, M> {
    protected var mModel: M? = null
    protected var mView: WeakReference<V>? = null

    override fun attachView(view: V) {
        mView = WeakReference(view)
    }

    override fun detachView() {
        mView?.clear()
        mView = null
    }
}
