/*
 * Empty presenter joining IShopView and IShopModel to the base presenter; mModel is not assigned
 * in this class.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.imodel.IShopModel
import com.bellalor.www.mvp.presenter.ipresenter.IShopPresenter
import com.bellalor.www.mvp.view.IShopView
import com.gardalix.base.mvp.base.BasePresenter

class ShopPresenter : BasePresenter<IShopView, IShopModel>(), IShopPresenter {

}
