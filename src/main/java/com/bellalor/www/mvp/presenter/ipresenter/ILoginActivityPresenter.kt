/*
 * Presenter contract for ILoginActivityView and ILoginActivityModel; it declares nothing beyond
 * the generic IPresenter members.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.ILoginActivityModel
import com.bellalor.www.mvp.view.ILoginActivityView
import com.gardalix.base.mvp.base.IPresenter

interface ILoginActivityPresenter : IPresenter<ILoginActivityView, ILoginActivityModel>
