/*
 * Splash presenter whose only work is creating a SplashModel at construction, so mModel is
 * non-null from the start; it defines no methods of its own.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.SplashModel
import com.bellalor.www.mvp.model.imodel.ISplashModel
import com.bellalor.www.mvp.presenter.ipresenter.ISplashPresenter
import com.bellalor.www.mvp.view.ISplashView
import com.gardalix.base.mvp.base.BasePresenter

class SplashPresenter : BasePresenter<ISplashView, ISplashModel>(), ISplashPresenter {
    init {
        mModel = SplashModel()
    }
}
