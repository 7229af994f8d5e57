/*
 * Handles third-party login by passing the mark, uid and token to LoginModel and turning its four
 * callbacks into view calls: show loading, dismiss loading, report success with the result, or
 * inflate an error view.
 */
package com.bellalor.www.mvp.presenter

import com.bellalor.www.mvp.model.LoginModel
import com.bellalor.www.mvp.model.imodel.ILoginModel
import com.bellalor.www.mvp.presenter.ipresenter.ILoginPresenter
import com.bellalor.www.mvp.view.ILoginView
import com.gardalix.base.mvp.base.BasePresenter

class LoginPresenter : BasePresenter<ILoginView, ILoginModel>(), ILoginPresenter {
    init {
        // Creating the model at construction makes mModel non-null before otherLogin can run;
        // without it the safe call would skip the request silently.
        mModel = LoginModel()
    }

    override fun otherLogin(mark: String, uid: String, token: String) {
        mModel?.otherLogin(mark, uid, token, {
            // Each callback reads the view through get() and a null check, so a missing or cleared
            // view reference just drops that update.
            mView?.get()?.showLoadingView()
        }, {
            mView?.get()?.dismissLoadingView()
        }, {
            // The mark, uid and token are handed back unchanged alongside the result, which is
            // null when the response itself is null.
            mView?.get()?.otherLoginSuccess(mark, uid, token, it?.result)
        }, {
            mView?.get()?.inflateView(it)
        })
    }
}
