/*
 * Second step of changing the bound phone number. It receives the new number and its SMS code from
 * UpdatePhoneActivity and lets the user request a fresh code for the number currently held in
 * UserHolder. Once that code is entered, it chains two requests: getUserAuth turns that code into
 * an authCode, and only a 2xx reply leads to bindPhone with the new number, the authCode and the
 * new number's code. A 2xx from bindPhone closes the screen. Both click handlers read the lateinit
 * fields newPhone and code, so initView must set them before either button is used.
 */
package com.bellalor.www.activity.safe

import android.widget.EditText
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.user.AuthBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * @description 绑定手机号2
 */
class UpdatePhone2Activity : BaseActivity() {
    /**
     * Set once in initView from the "phone" extra and sent unchanged to bindPhone as the number to
     * bind.
     */
    private lateinit var newPhone: String
    /**
     * The SMS code typed for newPhone on the previous screen, passed to bindPhone as its third
     * argument.
     */
    private lateinit var code: String

    /**
     * 加载布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_update_phone2
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        setTitle("")
        // An absent extra comes back as null, and toString turns it into the text "null" rather
        // than throwing, so both lateinit fields are always initialized here.
        newPhone = intent.getStringExtra("phone").toString()
        code = intent.getStringExtra("code").toString()
        // The regex keeps the first three and last four digits of an 11-digit run, so 12345678901
        // is shown as 123****8901; a number with fewer than 11 digits is shown unchanged.
        findViewById<TextView>(R.id.tv_phone).text =
            UserHolder.instance.phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")//隐藏手机号中间四位
        //点击获取验证码
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // The code is requested for the number already bound to the account, not newPhone,
            // because the code typed on this screen is the one handed to getUserAuth.
            val phone = UserHolder.instance.phone
            if (phone.isNullOrEmpty()) {
                ToastUtils.showLong(this, "手机号为空，请重新登录")
                return@setOnClickListener
            }
            //获取验证码接口

            //发送短信
            CommonUtil.sendSms(phone, "86", null, null, null)//86为中国区号
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { println("加载中") }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { println("请求完成") }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    // The request is subscribed on the io scheduler, and the later
                    // subscribeOn(mainThread) only decides where doOnSubscribe runs. Results are
                    // observed on the main thread, so this method can touch views.
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val statusCode = response.code()
                        // Status 200, 201 or 204 starts CountDownTimer on the get-code button with
                        // 60 * 1000 and 1000 and returns before the toast. Every other status
                        // yields the message of a BaseResponse body if one is present, otherwise
                        // the HTTP reason phrase.
                        val message = if (statusCode == 200 || statusCode == 201 || statusCode == 204) {
                            CountDownTimer(60 * 1000, 1000, findViewById<TextView>(R.id.tv_get_code)).start()

                            return
                        } else if (statusCode == 429 || statusCode == 500 || statusCode == 400) {
                            val body = response.body()
                            if (body is BaseResponse) body.message
                            else response.message()
                        } else if (statusCode == 401) {
                            val body = response.body()
                            if (body is BaseResponse) body.message
                            else response.message()
                        } else if (statusCode == 403 || statusCode == 404) {
                            val body = response.body()
                            if (body is BaseResponse) body.message
                            else response.message()
                        } else {
                            val body = response.body()
                            if (body is BaseResponse) body.message
                            else response.message()
                        }
                        // Reached only for statuses outside 200, 201 and 204, since that branch
                        // has already returned.
                        ToastUtils.showLong(this@UpdatePhone2Activity, message)
                    }

                    // Failures that never produced a Response arrive here instead of onSuccess and
                    // are toasted directly.
                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showLong(this@UpdatePhone2Activity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        }

        //提交验证码
        findViewById<RoundTextView>(R.id.tv_commit).setOnClickListener {
            // Only emptiness is checked, and the text is not trimmed, unlike the fields on
            // UpdatePhoneActivity.
            val messageCode = findViewById<EditText>(R.id.edit_message_code).text.toString()
            if (messageCode.isEmpty()) {
                ToastUtils.showLong(this, "请输入验证码")
                return@setOnClickListener
            }
            // Trades the code sent to the current number for an authCode, which goes with the new
            // number and its code into bindPhone.
            // 验证验证码是否正确
            PersonalCenterUtil.getUserAuth(messageCode)?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { showProgressDialog() }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { }
                ?.subscribe(object : CommonObserver<Response<IJResponse<AuthBean>>>() {

                    override fun onSuccess(response: Response<IJResponse<AuthBean>>) {
                        val statusCode = response.code()
                        // The progress dialog opened on subscribe stays up through a 2xx reply,
                        // because the doFinally above is empty. The nested bindPhone chain then
                        // takes it over, while other statuses dismiss it at the end of this
                        // method.
                        val message = if (statusCode == 200 || statusCode == 201 || statusCode == 204) {
                            // authCode is null if the body or its result is missing, and is passed
                            // to bindPhone as is.
                            val authCode = response.body()?.result?.authCode
                            // Nested inside the auth success, so bindPhone runs only after a 2xx
                            // auth reply. It shows the dialog again on subscribe and closes it in
                            // doFinally whatever the outcome.
                            PersonalCenterUtil.bindPhone(newPhone, authCode, code)
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnSubscribe { showProgressDialog() }
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doFinally { dismissProgressDialog() }
                                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                                    override fun onSuccess(response: Response<BaseResponse>) {
                                        val statusCode = response.code()
                                        // A 2xx means the number was changed: the toast is shown,
                                        // the screen finishes, and the return skips the error
                                        // toast below.
                                        val message = if (statusCode == 200 || statusCode == 201 || statusCode == 204) {
                                            ToastUtils.showLong(this@UpdatePhone2Activity, "更换成功")
                                            finish()
                                            return
                                        } else if (statusCode == 429 || statusCode == 500 || statusCode == 400) {
                                            val body = response.body()
                                            if (body is BaseResponse) body.message
                                            else response.message()
                                        } else if (statusCode == 401) {
                                            val body = response.body()
                                            if (body is BaseResponse) body.message
                                            else response.message()
                                        } else if (statusCode == 403 || statusCode == 404) {
                                            val body = response.body()
                                            if (body is BaseResponse) body.message
                                            else response.message()
                                        } else {
                                            val body = response.body()
                                            if (body is BaseResponse) body.message
                                            else response.message()
                                        }
                                        // Non-2xx bind replies are shown as a short toast, unlike
                                        // the long ones in the SMS handler.
                                        ToastUtils.showShort(this@UpdatePhone2Activity, message)
                                    }

                                    // Failures without a Response are toasted here; the dialog is
                                    // still closed by the doFinally above.
                                    override fun onFailure(errorMsg: String?) {
                                        ToastUtils.showShort(this@UpdatePhone2Activity, errorMsg)
                                    }

                                    override fun isHideToast(): Boolean {
                                        return true
                                    }
                                })
                            // Returns so that the error toast and the dialog dismissal below are
                            // skipped while bindPhone is in flight.
                            return
                        } else if (statusCode == 429 || statusCode == 500 || statusCode == 400) {
                            val body = response.body()
                            // Here the body is an IJResponse, so any non-null body supplies its
                            // message; only the final else branch tests for BaseResponse instead.
                            if (body != null) body.message
                            else response.message()
                        } else if (statusCode == 401) {
                            val body = response.body()
                            if (body != null) body.message
                            else response.message()
                        } else if (statusCode == 403 || statusCode == 404) {
                            val body = response.body()
                            if (body != null) body.message
                            else response.message()
                        } else {
                            val body = response.body()
                            if (body is BaseResponse) body.message
                            else response.message()
                        }
                        // The dialog must be closed here, because the auth chain's doFinally does
                        // nothing.
                        dismissProgressDialog()
                        ToastUtils.showShort(this@UpdatePhone2Activity, message)
                    }

                    // Only closes the progress dialog: isHideToast returns false here, unlike the
                    // other observers, which show errorMsg themselves.
                    override fun onFailure(errorMsg: String?) { dismissProgressDialog() }

                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
        }
    }

    /**
     * Nothing is loaded here; all setup happens in initView from the intent extras.
     */
    override fun initData() {
    }
}
