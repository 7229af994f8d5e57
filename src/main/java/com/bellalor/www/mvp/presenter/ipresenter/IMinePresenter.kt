/*
 * Adds getMineInfo to IPresenter with an empty default body, so implementers such as MinePresenter
 * need not override it.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IMineModel
import com.bellalor.www.mvp.view.IMineView
import com.gardalix.base.mvp.base.IPresenter

interface IMinePresenter : IPresenter<IMineView, IMineModel> {
    fun getMineInfo() {}
}
