/*
 * Holds the order string that PayActivity passes to the Alipay SDK's payV2.
 */
package com.gardalix.payutil.utils;

/**
 * <pre>
 *     desc   : 支付宝订单串
 * </pre>
 */
public class AlipayEntity {
    private String prePayOrderInfo;

    public String getPrePayOrderInfo() {
        return prePayOrderInfo;
    }

    public void setPrePayOrderInfo(String prePayOrderInfo) {
        this.prePayOrderInfo = prePayOrderInfo;
    }
}
