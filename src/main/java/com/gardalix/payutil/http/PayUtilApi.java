/*
 * Retrofit service for payments. Each call yields an Observable of the whole retrofit Response, so
 * the HTTP status stays visible beside the IJResponse or BaseResponse body. The three create calls
 * and the result query send a ready-made JSON RequestBody. The cancel call carries only the order
 * number in the URL path, and the balance read is a GET with no body.
 */
package com.gardalix.payutil.http;

import com.bellalor.common.bean.trans.TransCountBean;
import com.bellalor.common.http.entity.BaseResponse;
import com.bellalor.common.http.entity.IJResponse;
import com.gardalix.payutil.http.response.PayResultResponse;
import com.gardalix.payutil.utils.WxChatPayEntity;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * <pre>
 *     desc   : 支付接口（JSON 请求体：order_key 或 no、address_id、amount）
 * </pre>
 */
public interface PayUtilApi {

    /** 支付宝：返回订单串 */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/pay/alipay")
    Observable<Response<IJResponse<String>>> createPayOrder(@Body RequestBody body);

    /** 微信：返回调起支付的参数 */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/pay/wechat")
    Observable<Response<IJResponse<WxChatPayEntity>>> createWXOrder(@Body RequestBody body);

    /** 余额支付 */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/pay/wallet")
    Observable<Response<IJResponse<String>>> createPayOrderOfWallet(@Body RequestBody body);

    /**
     * Cancels the order whose number fills the {no} segment of the path; no request body is sent.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/order/cancel/{no}")
    Observable<Response<BaseResponse>> cancelOrder(@Path("no") String no);

    /** 支付结果 */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/pay/result")
    Observable<Response<IJResponse<PayResultResponse.ResultBean>>> getPayResult(@Body RequestBody body);

    /** 余额 */
    @GET("/api/trans/trans_count")
    Observable<Response<IJResponse<TransCountBean>>> getBalance();
}
