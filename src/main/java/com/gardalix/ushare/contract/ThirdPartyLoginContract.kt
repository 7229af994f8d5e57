/*
 * Declares the view, model and presenter roles for signing in through a third party. The presenter
 * takes non-null strings, while the model and view also accept nulls. The model reports back only
 * through callbacks, and the view receives the resulting LoginResponse.
 */
package com.gardalix.ushare.contract

import com.bellalor.common.bean.user.LoginResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.base.mvp.base.IModel
import com.gardalix.base.mvp.base.IPresenter
import com.gardalix.base.mvp.base.IView

/** Sign-in through a third party (mark = platform, uid and token from its authorisation). */
interface ThirdPartyLoginContract {
    interface IThirdPartyLoginView : IView {
        fun otherLoginSuccess(mark: String?, code: String?, token: String?, tokenBean: LoginResponse?)
    }

    interface IThirdPartyLoginModel : IModel {
        /**
         * The result comes back only through the callbacks: onSuccessFun gets the whole IJResponse
         * wrapper, and onFailureFun gets just a message, which may be null.
         */
        fun otherLogin(
            mark: String?, uid: String?, token: String?,
            showLoadingViewFun: () -> Unit,
            dismissLoadingViewFun: () -> Unit,
            onSuccessFun: (IJResponse<LoginResponse>) -> Unit,
            onFailureFun: (String?) -> Unit
        )
    }

    interface IThirdPartyLoginPresenter<V : IThirdPartyLoginView, M : IThirdPartyLoginModel> : IPresenter<V, M> {
        fun otherLogin(mark: String, uid: String, token: String)
    }
}
