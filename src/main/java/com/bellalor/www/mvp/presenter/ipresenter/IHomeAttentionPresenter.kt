/*
 * Contract binding IHomeAttentionView and IHomeAttentionModel to the generic IPresenter, with no
 * extra methods.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IHomeAttentionModel
import com.bellalor.www.mvp.view.IHomeAttentionView
import com.gardalix.base.mvp.base.IPresenter

interface IHomeAttentionPresenter : IPresenter<IHomeAttentionView, IHomeAttentionModel>
