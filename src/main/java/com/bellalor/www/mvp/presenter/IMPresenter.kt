/*
 * Typed base presenter for IIMView and IIMModel with an empty body, so mModel is never assigned
 * here.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IIMModel
import com.bellalor.www.mvp.presenter.ipresenter.IIMPresenter
import com.bellalor.www.mvp.view.IIMView
import com.gardalix.base.mvp.base.BasePresenter

class IMPresenter : BasePresenter<IIMView, IIMModel>(), IIMPresenter {

}
