/*
 * Login contract built on the third-party login presenter contract rather than IPresenter;
 * LoginPresenter's otherLogin overrides a member inherited through it.
 */
package com.bellalor.www.mvp.presenter.ipresenter

import com.bellalor.www.mvp.model.imodel.ILoginModel
import com.bellalor.www.mvp.view.ILoginView
import com.gardalix.ushare.contract.ThirdPartyLoginContract

interface ILoginPresenter : ThirdPartyLoginContract.IThirdPartyLoginPresenter<ILoginView, ILoginModel>
