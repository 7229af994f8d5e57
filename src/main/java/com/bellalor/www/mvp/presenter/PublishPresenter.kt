/*
 * Pairs IPublishView with IPublishModel through the base presenter; nothing is overridden and
 * mModel is not assigned in this class.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IPublishModel
import com.bellalor.www.mvp.presenter.ipresenter.IPublishPresenter
import com.bellalor.www.mvp.view.IPublishView
import com.gardalix.base.mvp.base.BasePresenter

class PublishPresenter : BasePresenter<IPublishView, IPublishModel>(), IPublishPresenter {

}
