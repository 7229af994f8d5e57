/*
 * Contract tying IIMView and IIMModel to IPresenter with no added members.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IIMModel
import com.bellalor.www.mvp.view.IIMView
import com.gardalix.base.mvp.base.IPresenter

interface IIMPresenter : IPresenter<IIMView, IIMModel>
