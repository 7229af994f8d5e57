/*
 * Screen for binding a payout account. It shows the user's masked phone number, requests an SMS
 * code for that phone, and submits the account, name and code through WalletUtil. Both requests
 * use the same Rx chain: the request is made on the io scheduler and results arrive on the main
 * thread. Only HTTP 200, 201 or 204 count as success. Any other status shows a toast with the
 * body's message, or with the HTTP status message when there is no body.
 */
package com.bellalor.www.activity.trade

import android.graphics.Paint
import android.widget.EditText
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.WalletUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class BindAccountActivity : BaseActivity() {
    override fun initView() {
        setTitle("绑定收款账户")
        // Assigning the flags replaces every existing paint flag, such as anti-aliasing, with the
        // underline flag alone.
        findViewById<TextView>(R.id.tv_get_code).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Mask the middle four digits of the phone number
        findViewById<TextView>(R.id.tv_phone).text =
            "手机号 " + UserHolder.instance.phone.replace(
                "(\\d{3})\\d{4}(\\d{4})".toRegex(),
                "$1****$2"
            )
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // "86" is passed as the country code. The nullable result is chained with ?., so if
            // sendSms returns null, nothing is subscribed and the tap does nothing.
            CommonUtil
                .sendSms(UserHolder.instance.phone, "86", null, null, null)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    // The subscribeOn(main) placed below this step makes this log run on the main
                    // thread. The earlier subscribeOn(io), being closest to the source, still
                    // decides where the request runs.
                    println("加载中")
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    println("请求完成")
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                            // The timer is given 60000 ms in total and a 1000 ms step, which is 60
                            // ticks, and is bound to the same get-code view that was tapped.
                            CountDownTimer(
                                (60 * 1000).toLong(),
                                1000, findViewById(R.id.tv_get_code)
                            ).start()
                        } else {
                            ToastUtils.showLong(
                                this@BindAccountActivity,
                                if (response.body() is BaseResponse)
                                    (response.body() as BaseResponse).message
                                else response.message()
                            )
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showLong(this@BindAccountActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        }
        findViewById<RoundTextView>(R.id.tv_bind).setOnClickListener {
            // The fields are checked in the order account, name, code, and the first empty one
            // stops the bind with its own toast. Whitespace-only input passes, because isEmpty is
            // used.
            var text = findViewById<EditText>(R.id.edit_account).text.toString()
            if (text.isEmpty()) {
                ToastUtils.showLong(this, "请输入账号")
                return@setOnClickListener
            }
            text = findViewById<EditText>(R.id.et_name).text.toString()
            if (text.isEmpty()) {
                ToastUtils.showLong(this, "请输入姓名")
                return@setOnClickListener
            }
            text = findViewById<EditText>(R.id.tv_message_code).text.toString()
            if (text.isEmpty()) {
                ToastUtils.showLong(this, "请输入验证码")
                return@setOnClickListener
            }
            // The fields are read again here because text holds only the last value checked, the
            // code.
            WalletUtil.bindAccount(
                findViewById<EditText>(R.id.edit_account).text.toString(),
                findViewById<EditText>(R.id.et_name).text.toString(),
                findViewById<EditText>(R.id.tv_message_code).text.toString()
            )
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    println("加载中")
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    println("请求完成")
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                            // The toast still uses this activity as its context after finish(),
                            // which only schedules the screen to close.
                            finish()
                            ToastUtils.showLong(
                                this@BindAccountActivity,
                                "绑定成功"
                            )
                        } else {
                            ToastUtils.showLong(
                                this@BindAccountActivity,
                                if (response.body() is BaseResponse)
                                    (response.body() as BaseResponse).message
                                else response.message()
                            )
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showLong(this@BindAccountActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        }
    }

    override fun getLayoutId() = R.layout.bind_account_layout

    override fun initData() {
    }

}
