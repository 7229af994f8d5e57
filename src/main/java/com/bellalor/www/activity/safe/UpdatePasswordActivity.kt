/*
 * Resets the account password from a phone number, an SMS code and a new password. initView wires
 * two click handlers. One sends an SMS code to the entered number with country code "86" and
 * starts a 60-second countdown on the get-code view. The other checks the three trimmed fields,
 * calls resetPassword, and on success logs out of TUIKit, clears UserHolder and opens
 * LoginActivity. Both requests run on the io scheduler and deliver results on the main thread.
 */
package com.bellalor.www.activity.safe

import android.widget.EditText
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.bellalor.www.activity.login.LoginActivity
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class UpdatePasswordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.update_password_layout
    }

    override fun initView() {
        setTitle("修改密码")
        val activity = this
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // 获取验证码
            val phone = findViewById<EditText>(R.id.edit_address_name).text.toString()
            // Only an empty field is rejected here; unlike the commit handler, the text is not
            // trimmed, so "  " passes this check.
            if (phone.isEmpty()) {
                ToastUtils.showLong(activity, "请输入手机号")
                return@setOnClickListener
            }
            // If sendSms returns null, the safe-call chain stops, so no request is sent and no
            // message is shown.
            CommonUtil.sendSms(phone, "86", null, null, null)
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
                        val code = response.code()
                        // Only statuses 200, 201 and 204 count as success, so a 202 or a 400 goes
                        // to the else branch.
                        if (code == 200 || code == 201 || code == 204) {
                            // The countdown runs for 60 * 1000 = 60000 ms with a 1000 ms step,
                            // bound to the same get-code view.
                            CountDownTimer(60 * 1000, 1000, findViewById<TextView>(R.id.tv_get_code)).start()
                        } else {
                            val body = response.body()
                            // Retrofit returns a null body for non-2xx statuses, so a 400 shows
                            // response.message(), the HTTP reason phrase; only a 2xx outside the
                            // accepted set, such as 202, can show body.message.
                            val msg = if (body is BaseResponse) {
                                body.message
                            } else {
                                response.message()
                            }
                            ToastUtils.showLong(activity, msg)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showLong(activity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })

        }
        findViewById<RoundTextView>(R.id.tv_commit_password).setOnClickListener {
            // 提交手机号码进行修改密码操作
            val phone = findViewById<EditText>(R.id.edit_address_name).text.trim().toString()
            val password = findViewById<EditText>(R.id.edit_login_password).text.trim().toString()
            val code = findViewById<EditText>(R.id.edit_message_code).text.trim().toString()
            // Fields are trimmed first, so whitespace-only input is treated as empty and stops the
            // request.
            if (phone.isEmpty() || password.isEmpty() || code.isEmpty()) {
                ToastUtil.toastShort(activity, "请确认信息填写完整!")
                return@setOnClickListener
            }
            PersonalCenterUtil.resetPassword(phone, password, code)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    // The later subscribeOn(mainThread) makes this callback run on the UI thread,
                    // so the dialog can be shown. The earlier subscribeOn(io) still decides where
                    // the request itself runs.
                    activity.showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    // doFinally runs after success, error or disposal, so the dialog is dismissed
                    // on every path.
                    activity.dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        // This status code shadows the SMS code string declared in the enclosing
                        // click handler.
                        val code = response.code()
                        if (code == 200 || code == 201 || code == 204) {
                            ToastUtil.toastShort(activity, "修改成功,请重新登录")
                            // Both callbacks are empty and nothing waits for them, so the local
                            // clear and the jump below happen whatever the IM logout result is.
                            TUIKit.logout(object : IUIKitCallBack {
                                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                }

                                override fun onSuccess(data: Any?) {
                                }
                            })
                            // The stored user is cleared before navigating, so the login screen
                            // starts without the old session data.
                            UserHolder.getInstance().clear()
                            ActivityHelper.jumpActivity(
                                activity,
                                LoginActivity::class.java,
                                1
                            )
                        } else {
                            val body = response.body()
                            val msg = if (body is BaseResponse) {
                                body.message
                            } else {
                                response.message()
                            }
                            ToastUtil.toastShort(activity, msg)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtil.toastShort(activity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        }
    }

    /**
     * Empty, because all view setup happens in initView.
     */
    override fun initData() {
    }
}
