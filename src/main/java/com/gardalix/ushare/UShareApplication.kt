package com.gardalix.ushare

import android.app.Application
import com.gardalix.base.base.BaseApplication
import com.umeng.socialize.UMShareAPI

/** Share/sign-in module: binds the sign-in service to the application. */
class UShareApplication : BaseApplication() {
    override fun initModuleApp(application: Application) {
        UMShareAPI.get(application)
    }

    override fun initModuleData(application: Application) {}
}
