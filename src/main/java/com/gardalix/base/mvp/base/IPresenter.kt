/*
 * Presenter contract: attachView binds a view, detachView releases it.
 */
package com.gardalix.base.mvp.base

interface IPresenter<V : IView, M : IModel> {
    fun attachView(view: V)

    fun detachView()
}
