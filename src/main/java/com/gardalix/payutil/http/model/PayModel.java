/*
 * Sends payment requests to the pay service and reports each outcome through a BaseHttpEntity
 * callback: Alipay and WeChat order creation, wallet payment, order cancellation, payment-result
 * lookup and balance lookup. Every method builds a PayUtilApi service from the shared HttpUtils
 * configuration and runs the call on the IO scheduler. It delivers results on the Android main
 * thread, calling onStart on subscription and onFinish when the stream ends. Each observer sorts
 * the raw Retrofit response by HTTP status: 200, 201 and 204 count as success and are mapped to
 * the callback's result type, while every other status goes to onError with that status. Failures
 * the observer reports through onFailure arrive as onError with code 1000.
 */
package com.gardalix.payutil.http.model;

import android.content.Context;

import com.bellalor.common.bean.trans.TransCountBean;
import com.bellalor.common.http.entity.BaseResponse;
import com.bellalor.common.http.entity.IJResponse;
import com.gardalix.base.mvp.base.BaseHttpEntity;
import com.gardalix.base.mvp.base.BaseModel;
import com.gardalix.payutil.http.PayUtilApi;
import com.gardalix.payutil.http.model.imodel.IPayModel;
import com.gardalix.payutil.http.response.PayResultResponse;
import com.gardalix.payutil.utils.AlipayEntity;
import com.gardalix.payutil.utils.WxChatPayEntity;
import com.gardalix.rxhttputils.http.HttpUtils;
import com.gardalix.rxhttputils.observer.CommonObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * <pre>
 * desc: 支付 Model
 * </pre>
 */
public class PayModel extends BaseModel implements IPayModel {

    /**
     * Posts the JSON order text and, on success, wraps the server's string result as the prepay
     * order info of a new AlipayEntity.
     */
    @Override
    public void createPayOrder(String info, BaseHttpEntity<AlipayEntity> data) {
        // The caller must pass already-serialized JSON; the string is sent unchanged with a JSON
        // content type and UTF-8 charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                info);
        // Scheduler order matters: the first subscribeOn(io) is closest to the source, so the
        // network call runs on IO. The later subscribeOn(mainThread) sits below doOnSubscribe, so
        // onStart runs on the main thread. observeOn then moves results and the doFinally callback
        // to the main thread as well.
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
                .createService(PayUtilApi.class)
                .createPayOrder(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> data.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> data.onFinish())
                .subscribe(new CommonObserver<Response<IJResponse<String>>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    // Handles failures the observer reports without a usable Response; the fixed
                    // code 1000 lies outside the HTTP status range, so it cannot be mistaken for a
                    // server status.
                    @Override
                    protected void onFailure(String e) {
                        data.onError(1000, e);
                    }

                    // Only the status code decides success; a 2xx code other than 200, 201 or 204,
                    // such as 202, falls through to the final else and is reported as an error.
                    @Override
                    protected void onSuccess(Response<IJResponse<String>> t) {
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) { // 成功
                            AlipayEntity alipayEntity = new AlipayEntity();
                            // When the body is null, as in a 204 reply, the prepay info is set to
                            // null and onSuccess is still called, so consumers must handle a null
                            // order string.
                            alipayEntity.setPrePayOrderInfo(t.body() != null ? t.body().getResult() : null);
                            data.onSuccess(alipayEntity);
                        } else if (t.code() == 400 || t.code() == 403 || t.code() == 404
                                || t.code() == 429 || t.code() == 500) { // 其他错误
                            // Prefers the message parsed from the response body and falls back to
                            // the HTTP reason phrase when no body was parsed.
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else if (t.code() == 401) {
                            // A 401 is reported the same way as the other errors, with 401 as the
                            // code.
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else {
                            // Any status not matched above, for example 302 or 502, reaches this
                            // branch and is reported with its own code.
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        }
                    }
                });
    }

    /**
     * Posts the JSON order text to the WeChat order endpoint and hands the parsed WxChatPayEntity
     * from the response result straight to the callback.
     */
    @Override
    public void createPayOrderOfWX(String info, BaseHttpEntity<WxChatPayEntity> data) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                info);
        // Uses the same scheduler arrangement as createPayOrder, so onStart, results and onFinish
        // all run on the main thread.
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
                .createService(PayUtilApi.class)
                .createWXOrder(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> data.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> data.onFinish())
                .subscribe(new CommonObserver<Response<IJResponse<WxChatPayEntity>>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onFailure(String e) {
                        data.onError(1000, e);
                    }

                    @Override
                    protected void onSuccess(Response<IJResponse<WxChatPayEntity>> t) {
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) { // 成功
                            // Unlike createPayOrder there is no wrapping; a missing body or a null
                            // result reaches onSuccess as null.
                            data.onSuccess(t.body() != null ? t.body().getResult() : null);
                        } else if (t.code() == 400 || t.code() == 403 || t.code() == 404
                                || t.code() == 429 || t.code() == 500) { // 其他错误
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else if (t.code() == 401) {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else {
                            // Same fallback as the other branches: the body message if a body
                            // exists, else the reason phrase.
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        }
                    }
                });
    }

    /**
     * Posts the JSON payment text to the wallet endpoint; the response's string result is ignored,
     * and success is reported only as true.
     */
    @Override
    public void createPayOrderOfWallet(String info, BaseHttpEntity<Boolean> data) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                info);
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
                .createService(PayUtilApi.class)
                .createPayOrderOfWallet(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> data.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> data.onFinish())
                .subscribe(new CommonObserver<Response<IJResponse<String>>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onFailure(String e) {
                        data.onError(1000, e);
                    }

                    @Override
                    protected void onSuccess(Response<IJResponse<String>> t) {
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) { // 成功
                            // Reports true even when the body is null, e.g. a 204, so success here
                            // means only that the status was 200, 201 or 204.
                            data.onSuccess(true);
                        } else if (t.code() == 400 || t.code() == 403 || t.code() == 404
                                || t.code() == 429 || t.code() == 500) { // 其他错误
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else if (t.code() == 401) {
                            // 401 gets no special handling beyond being passed on as its own code.
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        }
                    }
                });
    }

    /**
     * Sends the order number directly as the cancel call's argument with no JSON body, and expects
     * a plain BaseResponse rather than an IJResponse wrapper.
     */
    @Override
    public void cancelOrder(String orderNo, BaseHttpEntity<Boolean> data) {
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
                .createService(PayUtilApi.class)
                .cancelOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> data.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> data.onFinish())
                .subscribe(new CommonObserver<Response<BaseResponse>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onFailure(String e) {
                        data.onError(1000, e);
                    }

                    @Override
                    protected void onSuccess(Response<BaseResponse> t) {
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) { // 成功
                            // Success yields true only when a body was parsed: a 200 with a body
                            // gives true, while a 204 with no body gives null, never false, so
                            // callers must accept null as a success value.
                            data.onSuccess(t.body() != null ? true : null);
                        } else if (t.code() == 400 || t.code() == 403 || t.code() == 404
                                || t.code() == 429 || t.code() == 500) { // 其他错误
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else if (t.code() == 401) {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        }
                    }
                });
    }

    /**
     * Posts the JSON query text and returns the payment result bean from the response's result
     * field.
     */
    @Override
    public void getPayResult(String info, BaseHttpEntity<PayResultResponse.ResultBean> data) {
        // Same body rule as createPayOrder: info must already be serialized JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                info);
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
                .createService(PayUtilApi.class)
                .getPayResult(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> data.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> data.onFinish())
                .subscribe(new CommonObserver<Response<IJResponse<PayResultResponse.ResultBean>>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onFailure(String e) {
                        data.onError(1000, e);
                    }

                    @Override
                    protected void onSuccess(Response<IJResponse<PayResultResponse.ResultBean>> t) {
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) { // 成功
                            // A null body or a null result is passed on as null, so onSuccess does
                            // not guarantee a result bean.
                            data.onSuccess(t.body() != null ? t.body().getResult() : null);
                        } else if (t.code() == 400 || t.code() == 403 || t.code() == 404
                                || t.code() == 429 || t.code() == 500) { // 其他错误
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else if (t.code() == 401) {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the account balance with no request body and converts the returned balance to
     * BigDecimal for the callback.
     */
    @Override
    public void getBalance(Context context, BaseHttpEntity<BigDecimal> data) {
        // The balance request uses the same IO and main-thread arrangement as the other methods.
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
                .createService(PayUtilApi.class)
                .getBalance()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> data.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> data.onFinish())
                .subscribe(new CommonObserver<Response<IJResponse<TransCountBean>>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onFailure(String e) {
                        data.onError(1000, e);
                    }

                    @Override
                    protected void onSuccess(Response<IJResponse<TransCountBean>> t) {
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) { // 成功
                            // Falls back to zero when the body or its result is missing, so a 204
                            // reports a balance of 0. Otherwise the result's balance value goes
                            // through the BigDecimal constructor.
                            data.onSuccess(t.body() != null && t.body().getResult() != null
                                    ? new BigDecimal(t.body().getResult().getBalance()) : new BigDecimal(0));
                        } else if (t.code() == 400 || t.code() == 403 || t.code() == 404
                                || t.code() == 429 || t.code() == 500) { // 其他错误
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else if (t.code() == 401) {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                data.onError(t.code(), t.message());
                            }
                        } else {
                            if (t.body() != null) {
                                data.onError(t.code(), t.body().getMessage());
                            } else {
                                // Unmatched statuses end here; onFinish still follows through
                                // doFinally once the stream completes.
                                data.onError(t.code(), t.message());
                            }
                        }
                    }
                });
    }
}
