/*
 * Contract tying IShopView and IShopModel to IPresenter with no added members.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.IShopModel
import com.bellalor.www.mvp.view.IShopView
import com.gardalix.base.mvp.base.IPresenter

interface IShopPresenter : IPresenter<IShopView, IShopModel>
