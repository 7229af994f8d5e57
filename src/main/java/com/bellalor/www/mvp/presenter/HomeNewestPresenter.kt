/*
 * Ties IHomeNewestView and IHomeNewestModel to the base presenter, with no extra methods and no
 * model assigned here.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IHomeNewestModel
import com.bellalor.www.mvp.presenter.ipresenter.IHomeNewestPresenter
import com.bellalor.www.mvp.view.IHomeNewestView
import com.gardalix.base.mvp.base.BasePresenter

class HomeNewestPresenter : BasePresenter<IHomeNewestView, IHomeNewestModel>(), IHomeNewestPresenter {

}
