/*
 * Contract tying IHomeView and IHomeModel to IPresenter with no added members.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IHomeModel
import com.bellalor.www.mvp.view.IHomeView
import com.gardalix.base.mvp.base.IPresenter

interface IHomePresenter : IPresenter<IHomeView, IHomeModel>
