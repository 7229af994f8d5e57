/*
 * Runs the withdrawal screen: it loads the withdraw page data (fee, balance, account type), sends
 * an SMS code to the signed-in user's phone, and submits a withdrawal. initData fills the views
 * and the balance and fee fields from the server. initView wires the links and buttons, and the
 * withdraw-all link reads the balance field. All three requests use the same Rx chain and the same
 * status switch: 200, 201 and 204 count as success, and every other code shows a toast with the
 * body message or the HTTP reason. toBindCount makes sure initData opens the account binding page
 * at most once per activity instance.
 */
package com.bellalor.www.activity.user

import android.graphics.Paint
import android.widget.EditText
import android.widget.TextView

import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.wallet.WithdrawPageBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.WalletUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.bellalor.www.activity.trade.BindAccountActivity
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import retrofit2.Response

class WithdrawActivity : BaseActivity() {
    /**
     * Starts as the "balance" intent extra. It is replaced by the server value once initData
     * succeeds, and the withdraw-all link reads whichever value is current.
     */
    private var balance: String? = null
    /**
     * Service fee from the page response. The fee label shows it with a percent sign.
     */
    private var fee: String? = null
    /**
     * Stays 0 until initData has opened the binding page. It is then 1, so later successful page
     * loads in this instance do not open it again.
     */
    private var toBindCount = 0
    override fun getLayoutId(): Int {
        return R.layout.withdraw_layout
    }

    override fun initView() {
        setTitle("提现")
        balance = intent.getStringExtra("balance")
        val phone = UserHolder.instance.phone
        // Mask the middle four digits of the phone number
        findViewById<TextView>(R.id.tv_phone).text = "手机号 " +
                phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        findViewById<TextView>(R.id.tv_change_bind).apply {
            // Underlined so the label reads as a link. The same is done for the next two labels.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_withdrawals).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_get_code).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_change_bind).setOnClickListener {
            // Opens the binding page with the argument 1, the same call initData makes when no
            // account type is returned.
            ActivityHelper.jumpToActivity(this, BindAccountActivity::class.java, 1)
        }
        findViewById<TextView>(R.id.tv_withdrawals).setOnClickListener {
            // The balance goes through BigDecimal, so the field gets its plain decimal string. For
            // example, "0012.30" is written as "12.30".
            findViewById<EditText>(R.id.edit_number).setText(BigDecimal(balance).toString())
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // Requests a code for the stored phone with country code "86". The chain runs the
            // request on io and delivers the result on the main thread.
            CommonUtil.sendSms(UserHolder.instance.phone, "86", null, null, null)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    // Console output only. No progress dialog is shown for the code request.
                    println("加载中")
                }?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    println("请求完成")
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(t: Response<BaseResponse>) {
                        var msg: String? = null
                        // The observer receives the whole Retrofit Response, so the status code is
                        // checked here to tell success from server errors.
                        when (t.code()) {
                            201, 200, 204 -> {
                                // The countdown is built with 60000 ms in total and a 1000 ms
                                // step, on the same label the user tapped.
                                CountDownTimer(60000, 1000, findViewById<TextView>(R.id.tv_get_code)).start()
                                return
                            }
                            // Every non-2xx code, listed or not, ends in the same toast. A null
                            // body fails the type check, so the HTTP reason phrase is used.
                            429, 500, 400 -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                            401 -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                            403, 404 -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                            else -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                        }

                    }

                    override fun onFailure(msg: String?) {
                        // Called when the chain reports an error rather than a Response. The
                        // message is shown as given.
                        ToastUtils.showLong(this@WithdrawActivity, msg)
                    }

                    override fun isHideToast(): Boolean {
                        // Returns true for both button requests, while the page load in initData
                        // returns false.
                        return true
                    }
                })
        }
        findViewById<RoundTextView>(R.id.tv_withdrawals_commit).setOnClickListener {
            val amount = findViewById<EditText>(R.id.edit_number).text.toString()
            // Only emptiness is checked. The amount text is sent as typed, with no numeric check
            // here.
            if (amount.isEmpty()) {
                ToastUtils.showLong(this, "请输入金额")
                return@setOnClickListener
            }
            // The SMS code field is also checked only for emptiness.
            val smsCode = findViewById<EditText>(R.id.tv_message_code).text.toString()
            if (smsCode.isEmpty()) {
                ToastUtils.showLong(this, "请输入验证码")
                return@setOnClickListener
            }
            // The withdrawal method is fixed to "alipay". The amount and code are read again from
            // the same fields that were just checked.
            // The second subscribeOn(mainThread) sits below doOnSubscribe, so showProgressDialog
            // runs on the main thread. The request itself still runs on io, because the
            // subscribeOn nearest the source decides that.
            WalletUtil.withdraw(
                "alipay", findViewById<EditText>(R.id.edit_number).text.toString()
                , findViewById<EditText>(R.id.tv_message_code).text.toString()
            )?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(t: Response<BaseResponse>) {
                        var msg: String? = null
                        when (t.code()) {
                            201, 200, 204 -> {
                                // On success the user sees a confirmation and the screen closes.
                                // No other state is updated.
                                ToastUtils.showLong(this@WithdrawActivity, "提现成功，请注意查收")
                                finish()
                                return
                            }
                            429, 500, 400 -> {
                                // Same message choice as the code request: the body's message when
                                // the body is a BaseResponse, otherwise the HTTP reason.
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                            401 -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                            403, 404 -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                            else -> {
                                msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                                else t.message()
                                ToastUtils.showLong(this@WithdrawActivity, msg)
                            }
                        }

                    }

                    // Error path for the withdrawal: a toast only. The screen stays open, so the
                    // user can try again.
                    override fun onFailure(msg: String?) {
                        ToastUtils.showLong(this@WithdrawActivity, msg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        }
    }

    override fun initData() {
        // Runs the page request with a progress dialog around it. The dialog is shown on subscribe
        // and dismissed in doFinally, whether the result is success or error.
        WalletUtil.withdrawPage()?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showProgressDialog()
            }?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissProgressDialog()
            }
            ?.subscribe(object : CommonObserver<Response<IJResponse<WithdrawPageBean>>>() {
                override fun onSuccess(t: Response<IJResponse<WithdrawPageBean>>) {
                    var msg: String? = null
                    when (t.code()) {
                        201, 200, 204 -> {
                            var body = t.body()
                            // Both fields are overwritten, so the withdraw-all link uses the
                            // server balance from now on, not the intent extra.
                            fee = body?.result?.fee
                            balance = body?.result?.balance
                            findViewById<TextView>(R.id.tv_w_type).text = body?.result?.wType
                            findViewById<TextView>(R.id.tv_fee).text =
                                "提现金额 （收取${body?.result?.fee}%服务费）"
                            findViewById<TextView>(R.id.tv_balance).text = "可提现余额 ¥${body?.result?.balance}"
                            // No withdrawal account bound yet: open the binding page once
                            if (body?.result?.wType == null && toBindCount == 0) {
                                // The flag is set before navigating, so another successful
                                // response cannot open a second binding page.
                                toBindCount = 1
                                ActivityHelper.jumpToActivity(this@WithdrawActivity, BindAccountActivity::class.java, 1)
                            }
                            return
                        }
                        429, 500, 400 -> {
                            // The body here is an IJResponse, so these branches use a null check
                            // instead of a type check. A missing body falls back to the HTTP
                            // reason.
                            msg = if (t.body() != null) t.body()?.message else t.message()
                            ToastUtils.showLong(this@WithdrawActivity, msg)
                        }
                        401 -> {
                            msg = if (t.body() != null) t.body()?.message else t.message()
                            ToastUtils.showLong(this@WithdrawActivity, msg)
                        }
                        403, 404 -> {
                            msg = if (t.body() != null) t.body()?.message else t.message()
                            ToastUtils.showLong(this@WithdrawActivity, msg)
                        }
                        else -> {
                            // This branch, unlike the three above, keeps the BaseResponse type
                            // check. The body's message is used only when that check passes.
                            msg = if (t.body() is BaseResponse) (t.body() as BaseResponse).message
                            else t.message()
                            ToastUtils.showLong(this@WithdrawActivity, msg)
                        }
                    }

                }

                override fun onFailure(msg: String?) {
                    ToastUtils.showLong(this@WithdrawActivity, msg)
                }

                override fun isHideToast(): Boolean {
                    // Returns false here, while both button requests return true.
                    return false
                }
            })
    }
}
