/*
 * Implements the real-name verification screen: three image or result strings arrive as intent
 * extras, the user can ask for an SMS code sent to the stored phone, and the form is checked and
 * posted through PersonalCenterUtil.postAuth. Every request is an Rx chain whose source runs on
 * the io scheduler and whose result is handled on the main thread. HTTP 200, 201 and 204 count as
 * success. A successful submission sets AccountSafeActivity.authentication, reloads and saves the
 * user info, then closes the page.
 */
package com.bellalor.www.activity.safe

import android.graphics.Paint
import com.blankj.utilcode.util.ActivityUtils
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.LoginUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.bellalor.www.activity.ai.AiActivity
import com.bellalor.www.activity.ai.FaceLivenessExpActivity
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.auth_name_layout.*
import retrofit2.Response

/**
 * 实名认证页面
 */
class AuthNameActivity : BaseActivity() {

    /**
     * Filled only from the intent in initView and null when the extra is absent; submission stops
     * with a toast while any of the three is null or empty.
     */
    private var zheng: String? = null
    private var fan: String? = null
    private var huoti: String? = null

    override fun getLayoutId(): Int {
        return R.layout.auth_name_layout
    }

    override fun initData() {
        // ActivityUtils.finishActivity(Class) closes open activities of that class, so the earlier
        // face and AI screens are removed from the back stack.
        ActivityUtils.finishActivity(AiActivity::class.java)
        ActivityUtils.finishActivity(FaceLivenessExpActivity::class.java)
    }

    override fun initView() {
        ActivityUtils.finishActivity(FaceLivenessExpActivity::class.java)
        setTitle("实名认证")

        zheng = this.intent.getStringExtra("zheng")
        fan = this.intent.getStringExtra("fan")
        huoti = this.intent.getStringExtra("huoti")

        tv_get_code.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Masks the middle four digits: group 1 keeps the first three digits and group 2 keeps the
        // last four, so "13812345678" becomes "138****5678".
        tv_phone.text = UserHolder.getInstance().phone.replace(("(\\d{3})\\d{4}(\\d{4})").toRegex(), "$1****$2")
        tv_get_code.setOnClickListener {
            // 获取验证码
            val phone = UserHolder.getInstance().phone
            // Checks the phone before any request, so an empty number never reaches sendSms.
            if (phone.isNullOrEmpty()) {
                ToastUtils.showLong(this, "手机号为空，请重新登录")
                return@setOnClickListener
            }
            // Fixes the country code to "86" and passes null for the last three arguments; if
            // sendSms returns null, the ?. chain does nothing and no request is made.
            CommonUtil.sendSms(phone, "86", null, null, null)?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { println("加载中") }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { println("请求完成") }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun onSuccess(response: Response<BaseResponse>) {
                            val code = response.code()
                            // On success, a 60 * 1000 = 60000 ms countdown with 1000 ms steps
                            // starts on tv_get_code.
                            if (code == 200 || code == 201 || code == 204) {
                                CountDownTimer(60 * 1000, 1000, tv_get_code).start()
                            } else {
                                val body = response.body()
                                // Retrofit usually gives a null body for non-2xx responses, so the
                                // is-check then falls back to the HTTP status message.
                                val msg = if (body is BaseResponse) body.message
                                else response.message()
                                ToastUtils.showLong(this@AuthNameActivity, msg)
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            ToastUtils.showLong(this@AuthNameActivity, errorMsg)
                        }

                        override fun isHideToast(): Boolean = true
                    })
        }
        // 提交
        tv_commit.setOnClickListener {
            val realName = edit_name.text.toString()
            val idCardNumber = edit_user_code.text.toString()
            val smsCode = tv_code.text.toString()
            // Branches are tested in order and only the first failing check shows a toast, so an
            // empty name together with a short ID number reports only the missing name.
            when {
                realName.isEmpty() -> ToastUtil.toastShort(this, "请输入姓名")
                // Checks only that the length is exactly 18 characters; a 17-character value is
                // rejected, but the content of the characters is not checked.
                idCardNumber.isEmpty() || idCardNumber.length != 18 -> ToastUtil.toastShort(this, "请输入您的正确的身份证号")
                smsCode.isEmpty() -> ToastUtil.toastShort(this, "请输入验证码")
                zheng.isNullOrEmpty() -> ToastUtil.toastLong(this, "请上传证件照人像面")
                fan.isNullOrEmpty() -> ToastUtil.toastLong(this, "请上传证件照国徽面")
                huoti.isNullOrEmpty() -> ToastUtil.toastLong(this, "请重新进行人脸识别")
                else -> {
                    // The !! cannot throw here because the earlier branches already rejected null
                    // or empty values; they are needed because mutable properties do not
                    // smart-cast. doOnSubscribe follows the main-thread subscribeOn, so
                    // showProgressDialog runs on the UI thread while the post itself runs on io.
                    PersonalCenterUtil.postAuth(realName, idCardNumber, smsCode, zheng!!, fan!!, huoti!!)
                            ?.subscribeOn(Schedulers.io())
                            ?.doOnSubscribe { showProgressDialog() }
                            ?.subscribeOn(AndroidSchedulers.mainThread())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.doFinally { dismissProgressDialog() }
                            ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                                override fun onSuccess(response: Response<BaseResponse>) {
                                    val code = response.code()
                                    if (code == 200 || code == 201 || code == 204) {
                                        // Sets a field shared through AccountSafeActivity, so that
                                        // screen can read the new state without a new request.
                                        AccountSafeActivity.authentication = 1 // 实名认证已完成
                                        ToastUtil.toastShort(this@AuthNameActivity, "认证成功")
                                        // The reload runs only when the stored userId is non-null;
                                        // otherwise the page stays open after the success toast.
                                        UserHolder.getInstance().userInfo?.userId?.let {
                                            // 重新获取一下登录用户
                                            LoginUtil.loadUserInfo()
                                                    ?.subscribeOn(Schedulers.io())
                                                    ?.doOnSubscribe { showProgressDialog() }
                                                    ?.subscribeOn(AndroidSchedulers.mainThread())
                                                    ?.observeOn(AndroidSchedulers.mainThread())
                                                    ?.doFinally { dismissProgressDialog() }
                                                    ?.subscribe(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                                                        override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                                                            val code = response.code()
                                                            if (code == 200 || code == 201 || code == 204) {
                                                                val body = response.body()
                                                                // The user info is saved only when both the body and
                                                                // its result are non-null; the page closes either
                                                                // way.
                                                                body?.result?.let {
                                                                    UserHolder.getInstance().save(it)
                                                                }
                                                                finish()
                                                            } else {
                                                                val body = response.body()
                                                                val msg = if (body!=null) body.message
                                                                else response.message()
                                                                // A non-2xx reload also closes the page and leaves
                                                                // the saved user info unchanged.
                                                                finish()
                                                            }
                                                        }

                                                        override fun onFailure(errorMsg: String) {
                                                            // A failed reload still closes the page, because the
                                                            // verification itself has already succeeded.
                                                            finish()
                                                        }

                                                        override fun isHideToast(): Boolean = false
                                                    })
                                        }
                                    } else {
                                        val body = response.body()
                                        // Uses the server's message when a body of the expected
                                        // type exists, and otherwise the HTTP status text; the
                                        // page stays open so the user can fix the form and submit
                                        // again.
                                        val msg = if (body is BaseResponse) body.message
                                        else response.message()
                                        ToastUtil.toastShort(this@AuthNameActivity, msg)
                                    }
                                }

                                // Network or parsing errors only show a toast; the fields keep
                                // their values and the user can submit again.
                                override fun onFailure(errorMsg: String) {
                                    ToastUtil.toastShort(this@AuthNameActivity, errorMsg)
                                }

                                override fun isHideToast(): Boolean = true
                            })
                }
            }
        }
    }
}
