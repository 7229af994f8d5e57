/*
 * Model contract behind the payment screen. Each method takes the JSON order string built by the
 * caller, an order number or a Context, and reports the unwrapped value to a BaseHttpEntity
 * callback. PayActivity calls each of these names on its PayModel.
 */
package com.gardalix.payutil.http.model.imodel;

import android.content.Context;

import com.gardalix.base.mvp.base.BaseHttpEntity;
import com.gardalix.base.mvp.base.IModel;
import com.gardalix.payutil.http.response.PayResultResponse;
import com.gardalix.payutil.utils.AlipayEntity;
import com.gardalix.payutil.utils.WxChatPayEntity;

import java.math.BigDecimal;

public interface IPayModel extends IModel {

    void createPayOrder(String info, BaseHttpEntity<AlipayEntity> data);

    void createPayOrderOfWX(String info, BaseHttpEntity<WxChatPayEntity> data);

    void createPayOrderOfWallet(String info, BaseHttpEntity<Boolean> data);

    void cancelOrder(String orderNo, BaseHttpEntity<Boolean> data);

    void getPayResult(String info, BaseHttpEntity<PayResultResponse.ResultBean> data);

    void getBalance(Context context, BaseHttpEntity<BigDecimal> data);
}
