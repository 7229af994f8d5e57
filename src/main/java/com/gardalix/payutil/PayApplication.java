/*
 * Creates a WeChat SDK API object during module app setup and registers the configured WeChat app
 * id with it; the data-setup hook does nothing.
 */
package com.gardalix.payutil;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gardalix.base.base.BaseApplication;
import com.gardalix.payutil.constants.Constants;

/**
 * <pre>
 *     desc   : 支付模块 Application
 * </pre>
 */
public class PayApplication extends BaseApplication {

    @Override
    public void initModuleApp(Application application) {
        // The factory gets a null app id; the id is supplied by registerApp on the next line.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(application, null);
        wxapi.registerApp(Constants.WX_APPID);
    }

    @Override
    public void initModuleData(Application application) {

    }
}
