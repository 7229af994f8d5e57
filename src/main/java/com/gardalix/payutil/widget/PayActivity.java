/*
 * Base screen that pays or cancels one order. A subclass supplies the layout and calls the setters
 * first. initView wires the three payment-method buttons plus confirm and cancel, and initData
 * shows the wallet balance. Confirm creates a server order for the chosen method. A wallet payment
 * reports success once its request succeeds, and Alipay runs its SDK off the main thread. WeChat
 * hands off to the WeChat app and sets wxPaying, so onResume asks the server for the result.
 * Payment outcomes end in payResult, which toasts failures and informs the listener.
 */
package com.gardalix.payutil.widget;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bellalor.common.BaseActivity;
import com.gardalix.base.R;
import com.gardalix.base.mvp.base.BaseHttpEntity;
import com.gardalix.base.utils.AntiShakeUtils;
import com.gardalix.payutil.http.model.PayModel;
import com.gardalix.payutil.http.response.PayResultResponse;
import com.gardalix.payutil.utils.AlipayEntity;
import com.gardalix.payutil.utils.WxChatPayEntity;
import com.gardalix.rxhttputils.utils.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : 支付页基类：选择支付方式（余额、支付宝、微信），支付与取消订单
 * </pre>
 */
public abstract class PayActivity extends BaseActivity {

    /** type 0 = 支付成功，1 = 未支付 */
    public interface OnPayResultListener {
        void onPayResult(int type, String msg);
    }

    /**
     * These values double as indexes into PAY_VIEWS: initView passes the loop index as the type,
     * so reordering either one changes which button picks which method.
     */
    private static final int PAY_BALANCE = 0, PAY_ALIPAY = 1, PAY_WECHAT = 2;
    /** 与 PAY_BALANCE、PAY_ALIPAY、PAY_WECHAT 一一对应 */
    private static final int[] PAY_VIEWS = {R.id.tv_pay_balance, R.id.tv_pay_alipay, R.id.tv_pay_wechat};

    private final PayModel payModel = new PayModel();
    /**
     * Balance is preselected, and initView marks its view to match.
     */
    private int payType = PAY_BALANCE;
    /**
     * Sent as the amount field of every request body that payInfo builds.
     */
    private float paymentAmount;
    /**
     * pay needs orderKey or orderId, while cancelOrder needs orderId.
     */
    private String orderKey;
    private String orderId;
    private Long addressId;
    /**
     * Optional; payResult checks for null.
     */
    private OnPayResultListener onPayResultListener;
    /** 已调起微信，回到本页时查询结果 */
    private boolean wxPaying;

    @Override
    protected void initView() {
        for (int i = 0; i < PAY_VIEWS.length; i++) {
            View view = findViewById(PAY_VIEWS[i]);
            // Copies the loop index into a per-iteration local, because a lambda may only capture
            // effectively final variables.
            int type = i;
            // A view missing from the layout is skipped, so a subclass may offer fewer methods.
            if (view != null) view.setOnClickListener(v -> selectPayType(type));
        }
        // Makes the selected state of the views agree with the default payType.
        selectPayType(PAY_BALANCE);
        View confirm = findViewById(R.id.tv_order_confirm);
        if (confirm != null) confirm.setOnClickListener(v -> {
            // pay runs only when AntiShakeUtils does not flag the click as invalid.
            if (!AntiShakeUtils.INSTANCE.isInvalidClick(v)) pay();
        });
        View cancel = findViewById(R.id.tv_order_cancel);
        if (cancel != null) cancel.setOnClickListener(v -> {
            if (!AntiShakeUtils.INSTANCE.isInvalidClick(v)) cancelOrder();
        });
    }

    @Override
    protected void initData() {
        // Balance errors are ignored, which leaves the label as the layout set it.
        payModel.getBalance(this, new BaseHttpEntity<BigDecimal>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(BigDecimal balance) {
                TextView view = findViewById(R.id.tv_pay_balance);
                // toPlainString keeps a plain figure: a balance of 12.50 shows as 余额支付(¥12.50),
                // and a value held as 1E+3 shows 1000.
                if (view != null) view.setText("余额支付(¥" + balance.toPlainString() + ")");
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before querying, so later resumes do not query again.
        if (wxPaying) {
            wxPaying = false;
            queryPayResult();
        }
    }

    public void setPaymentAmount(float paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }

    /** 取消订单的结果：true 成功，false 失败，null 成功但无返回内容 */
    protected void cancelPayOrderFinish(Boolean isFinish) {
        // Subclasses may override this. The true and null cases toast, and false shows nothing
        // here; on the error path the server message has already been toasted.
        if (!Boolean.FALSE.equals(isFinish)) ToastUtils.showShort(this, "订单已取消");
    }

    private void selectPayType(int type) {
        // Only records the choice; nothing is sent until confirm.
        payType = type;
        for (int i = 0; i < PAY_VIEWS.length; i++) {
            View view = findViewById(PAY_VIEWS[i]);
            // Exactly one view ends up selected: the one whose index equals type.
            if (view != null) view.setSelected(i == type);
        }
    }

    /** 新订单传 order_key 与 address_id，已有订单传 no */
    private String payInfo() {
        // Every request gets the same four fields, and queryPayResult reuses this body so the
        // server checks the same order.
        Map<String, Object> info = new HashMap<>();
        info.put("order_key", orderKey);
        info.put("no", orderId);
        info.put("address_id", addressId);
        info.put("amount", paymentAmount);
        return new Gson().toJson(info);
    }

    private void pay() {
        // With neither an order key nor an order number, nothing is sent and no result is
        // reported.
        if (orderKey == null && orderId == null) return;
        // Any type other than Alipay or WeChat, including the default, pays from the wallet.
        if (payType == PAY_ALIPAY) {
            payModel.createPayOrder(payInfo(), new Callback<AlipayEntity>() {
                @Override
                public void onSuccess(AlipayEntity data) {
                    alipay(data.getPrePayOrderInfo());
                }
            });
        } else if (payType == PAY_WECHAT) {
            payModel.createPayOrderOfWX(payInfo(), new Callback<WxChatPayEntity>() {
                @Override
                public void onSuccess(WxChatPayEntity data) {
                    wxPay(data);
                }
            });
        } else {
            payModel.createPayOrderOfWallet(payInfo(), new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // A successful request is taken as paid, whatever Boolean it carries.
                    payResult(0, "支付成功");
                }
            });
        }
    }

    private void alipay(String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on an io thread and the result map
        // is handled on the main thread.
        Observable.fromCallable(() -> new PayTask(this).payV2(orderInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Status 9000 is still checked against the server through queryPayResult. Any
                    // other status reports the SDK's memo as unpaid, and a thrown error reports
                    // its message.
                    if ("9000".equals(result.get("resultStatus"))) queryPayResult();
                    else payResult(1, result.get("memo"));
                }, e -> payResult(1, e.getMessage()));
    }

    private void wxPay(WxChatPayEntity data) {
        // The API is created even when data is null, with a null app id, so the null check and the
        // install check share one branch.
        IWXAPI api = WXAPIFactory.createWXAPI(this, data == null ? null : data.getAppId());
        if (data == null || !api.isWXAppInstalled()) {
            payResult(1, "未安装微信，无法使用微信支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();
        req.sign = data.getSign();
        // sendReq tells whether the request went out; true leaves wxPaying set, so onResume
        // queries the result after the user returns.
        wxPaying = api.sendReq(req);
        if (!wxPaying) payResult(1, "微信支付调起失败");
    }

    private void queryPayResult() {
        payModel.getPayResult(payInfo(), new Callback<PayResultResponse.ResultBean>() {
            @Override
            public void onSuccess(PayResultResponse.ResultBean data) {
                // A null reply counts as not paid, the same as paid false.
                if (data != null && data.isPaid()) payResult(0, "支付成功");
                else payResult(1, "支付未完成");
            }
        });
    }

    private void cancelOrder() {
        // Only an existing order, known by its number, can be cancelled; otherwise the tap does
        // nothing.
        if (orderId == null) return;
        payModel.cancelOrder(orderId, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                cancelPayOrderFinish(data);
            }

            // Replaces Callback's onError so a failed cancel is not reported as an unpaid payment:
            // it toasts the server message and hands false to the hook.
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(PayActivity.this, msg);
                cancelPayOrderFinish(false);
            }
        });
    }

    /** 未支付时提示原因 */
    private void payResult(int type, String msg) {
        // Success is not toasted here; showing it is left to the listener.
        if (type != 0) ToastUtils.showShort(this, msg);
        if (onPayResultListener != null) onPayResultListener.onPayResult(type, msg);
    }

    /** 请求期间显示加载框，出错按未支付处理 */
    private abstract class Callback<T> implements BaseHttpEntity<T> {
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
        }

        /**
         * A failed create or query request becomes an unpaid result that carries the server's
         * message.
         */
        @Override
        public void onError(int code, String msg) {
            payResult(1, msg);
        }
    }
}
