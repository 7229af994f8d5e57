/*
 * Gson model of the WeChat pay parameters returned by the server. Each SerializedName maps the
 * server's lowercase key to a field, and the key package needs one because package is a Java
 * keyword. There are no setters, so values arrive only through Gson, and PayActivity.wxPay copies
 * each of them into a PayReq.
 */
package com.gardalix.payutil.utils;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 微信支付参数（服务端下单返回）
 * </pre>
 */
public class WxChatPayEntity {
    @SerializedName("appid")
    private String appId;
    @SerializedName("partnerid")
    private String partnerId;
    @SerializedName("prepayid")
    private String prepayId;
    @SerializedName("package")
    private String packageValue;
    @SerializedName("noncestr")
    private String nonceStr;
    @SerializedName("timestamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
