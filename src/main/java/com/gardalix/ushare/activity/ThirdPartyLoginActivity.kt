package com.gardalix.ushare.activity

import com.gardalix.base.base.BaseMvpActivity
import com.gardalix.ushare.contract.ThirdPartyLoginContract
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

abstract class ThirdPartyLoginActivity<V : ThirdPartyLoginContract.IThirdPartyLoginView, M : ThirdPartyLoginContract.IThirdPartyLoginModel,
        P : ThirdPartyLoginContract.IThirdPartyLoginPresenter<V, M>> : BaseMvpActivity<V, M, P>() {

    /** Signs in with the platform, then hands its uid and token to the presenter's otherLogin. */
    fun authorization(platform: SHARE_MEDIA) {
        UMShareAPI.get(this).getPlatformInfo(this, platform) { media, data ->
            mPresenter?.otherLogin(media.name, data["uid"].orEmpty(), data["accessToken"].orEmpty())
        }
    }
}
