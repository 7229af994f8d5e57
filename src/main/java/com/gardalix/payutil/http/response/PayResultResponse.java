/*
 * Gson model of the payment-result reply; ResultBean holds the paid flag, which stays false when
 * the field is absent.
 */
package com.gardalix.payutil.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 支付结果
 * </pre>
 */
public class PayResultResponse {

    public static class ResultBean {
        /** 订单是否已支付 */
        @SerializedName("paid")
        private boolean paid;

        public boolean isPaid() {
            return paid;
        }
    }
}
