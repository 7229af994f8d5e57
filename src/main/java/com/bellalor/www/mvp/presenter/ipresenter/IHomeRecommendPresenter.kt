/*
 * Contract binding IHomeRecommendView and IHomeRecommendModel to the generic IPresenter, declaring
 * no further methods.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IHomeRecommendModel
import com.bellalor.www.mvp.view.IHomeRecommendView
import com.gardalix.base.mvp.base.IPresenter

interface IHomeRecommendPresenter : IPresenter<IHomeRecommendView, IHomeRecommendModel>
