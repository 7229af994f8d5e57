/*
 * Contract binding IPublishView and IPublishModel to IPresenter, declaring no further methods.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IPublishModel
import com.bellalor.www.mvp.view.IPublishView
import com.gardalix.base.mvp.base.IPresenter

interface IPublishPresenter : IPresenter<IPublishView, IPublishModel>
