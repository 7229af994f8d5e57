/*
 * Connects IHomeView and IHomeModel through the base presenter; no methods are added and no model
 * is created here.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IHomeModel
import com.bellalor.www.mvp.presenter.ipresenter.IHomePresenter
import com.bellalor.www.mvp.view.IHomeView
import com.gardalix.base.mvp.base.BasePresenter

class HomePresenter : BasePresenter<IHomeView, IHomeModel>(), IHomePresenter {

}
