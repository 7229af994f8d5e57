/*
 * Merges the third-party login view contract with a String-typed loading view, adding no members.
 */
package com.bellalor.www.mvp.view

import com.gardalix.base.mvp.base.BaseLoadingView
import com.gardalix.ushare.contract.ThirdPartyLoginContract

interface ILoginView : ThirdPartyLoginContract.IThirdPartyLoginView, BaseLoadingView<String> {

}
