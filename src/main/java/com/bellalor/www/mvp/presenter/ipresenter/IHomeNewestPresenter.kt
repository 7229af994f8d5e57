/*
 * Contract binding IHomeNewestView and IHomeNewestModel to the generic IPresenter, declaring
 * nothing further.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IHomeNewestModel
import com.bellalor.www.mvp.view.IHomeNewestView
import com.gardalix.base.mvp.base.IPresenter

interface IHomeNewestPresenter : IPresenter<IHomeNewestView, IHomeNewestModel>
