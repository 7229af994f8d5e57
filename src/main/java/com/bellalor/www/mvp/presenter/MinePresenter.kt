/*
 * Typed base presenter for IMineView and IMineModel; it keeps the empty default getMineInfo from
 * IMinePresenter without overriding it.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IMineModel
import com.bellalor.www.mvp.presenter.ipresenter.IMinePresenter
import com.bellalor.www.mvp.view.IMineView
import com.gardalix.base.mvp.base.BasePresenter

class MinePresenter : BasePresenter<IMineView, IMineModel>(), IMinePresenter {

}
