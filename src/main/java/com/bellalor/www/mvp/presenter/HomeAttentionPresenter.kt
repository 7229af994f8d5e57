/*
 * Pairs IHomeAttentionView and IHomeAttentionModel with the base presenter; it adds no behaviour
 * and assigns no model here.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IHomeAttentionModel
import com.bellalor.www.mvp.presenter.ipresenter.IHomeAttentionPresenter
import com.bellalor.www.mvp.view.IHomeAttentionView
import com.gardalix.base.mvp.base.BasePresenter

class HomeAttentionPresenter : BasePresenter<IHomeAttentionView, IHomeAttentionModel>(), IHomeAttentionPresenter {

}
