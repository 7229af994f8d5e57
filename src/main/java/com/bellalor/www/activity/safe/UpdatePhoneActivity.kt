/*
 * First step of changing the bound phone number. The user types a new number and can request an
 * SMS code for it. On commit, the trimmed number and code are handed to UpdatePhone2Activity as
 * the "phone" and "code" extras. No code is checked on this screen; it travels on to bindPhone in
 * the second step, and this activity finishes as soon as it starts the next one.
 */
package com.bellalor.www.activity.safe

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * @description 更换手机号
 */
class UpdatePhoneActivity : BaseActivity() {

    /**
     * 加载布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_update_phone
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        setTitle("更换手机号")
        //点击获取验证码
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // The number is sent as typed, without the trim the commit handler applies, so
            // surrounding spaces reach sendSms.
            val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showLong(this, "请输入手机号")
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
                    // Uses the same threading as the second step: the request subscribes on io,
                    // doOnSubscribe runs on the main thread, and results come back on the main
                    // thread.
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val statusCode = response.code()
                        // Status 200, 201 or 204 starts CountDownTimer on the get-code button and
                        // returns. Every other status toasts the BaseResponse message if a body is
                        // present, otherwise the HTTP reason phrase, the same way in each branch.
                        if (statusCode == 200 || statusCode == 201 || statusCode == 204) {
                            CountDownTimer(60 * 1000, 1000, findViewById<TextView>(R.id.tv_get_code)).start()

                            return
                        } else if (statusCode == 429 || statusCode == 500 || statusCode == 400) {
                            val body = response.body()
                            val message = if (body is BaseResponse) body.message
                            else response.message()
                            ToastUtils.showLong(this@UpdatePhoneActivity, message)

                        } else if (statusCode == 401) {
                            val body = response.body()
                            val message = if (body is BaseResponse) body.message
                            else response.message()
                            ToastUtils.showLong(this@UpdatePhoneActivity, message)
                        } else if (statusCode == 403 || statusCode == 404) {
                            val body = response.body()
                            val message = if (body is BaseResponse) body.message
                            else response.message()
                            ToastUtils.showLong(this@UpdatePhoneActivity, message)
                        } else {
                            val body = response.body()
                            val message = if (body is BaseResponse) body.message
                            else response.message()
                            ToastUtils.showLong(this@UpdatePhoneActivity, message)
                        }
                    }

                    // Failures with no Response come here and are toasted directly.
                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showLong(this@UpdatePhoneActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        }

        //提交验证码
        findViewById<RoundTextView>(R.id.tv_commit).setOnClickListener {
            // Both fields are trimmed, so input of only spaces counts as empty and blocks the move
            // to the next step.
            val phone = findViewById<EditText>(R.id.edit_phone).text.trim().toString()
            val messageCode = findViewById<EditText>(R.id.edit_message_code).text.trim().toString()
            if (phone.isNotEmpty() && messageCode.isNotEmpty()) {
                val intent = Intent()
                intent.setClass(this@UpdatePhoneActivity, UpdatePhone2Activity::class.java)
                // These keys must match the ones UpdatePhone2Activity reads in initView; a
                // mismatch would leave it holding the text "null".
                intent.putExtra("phone", phone)
                intent.putExtra("code", messageCode)
                startActivity(intent)
                ActivityHelper.anim(this, 1)
                // Finishing removes this step from the back stack, so leaving UpdatePhone2Activity
                // does not return here.
                finish()
            } else {
                // Shown when either field is empty after trimming; nothing is sent and no screen
                // is opened.
                ToastUtil.toastShort(this@UpdatePhoneActivity, "请确认信息填写完整!")
            }
        }
    }

    /**
     * Nothing to load; this screen works only from user input.
     */
    override fun initData() {
    }
}
