package com.gardalix.payutil.constants;

/**
 * <pre>
 *     desc   : 支付常理参数
 * </pre>
 */
public interface Constants {

    /**
     * 支付宝
     */
    String APP_ID = "YOUR_ALIPAY_APP_ID";
    /**
     * 微信
     */
    String WX_APPID = "YOUR_WX_APP_ID";
}
