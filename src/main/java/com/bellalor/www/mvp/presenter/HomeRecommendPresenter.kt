/*
 * Declares the presenter for IHomeRecommendView and IHomeRecommendModel on the base presenter; the
 * class body is empty, so no model is assigned here.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IHomeRecommendModel
import com.bellalor.www.mvp.presenter.ipresenter.IHomeRecommendPresenter
import com.bellalor.www.mvp.view.IHomeRecommendView
import com.gardalix.base.mvp.base.BasePresenter

class HomeRecommendPresenter : BasePresenter<IHomeRecommendView, IHomeRecommendModel>(), IHomeRecommendPresenter {

}
