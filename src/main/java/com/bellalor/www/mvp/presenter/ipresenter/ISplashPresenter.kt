/*
 * Binds the generic IPresenter to the splash view and splash model types.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.ISplashModel
import com.bellalor.www.mvp.view.ISplashView
import com.gardalix.base.mvp.base.IPresenter

interface ISplashPresenter : IPresenter<ISplashView, ISplashModel>
