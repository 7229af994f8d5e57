/*
 * Signs up and logs in through a chain of calls, each started from the previous call's success.
 * register saves the IM signature and the token, loadUserInfo saves the profile, loginIM logs in
 * to the IM, and updateIMInfo copies the nickname and avatar into the IM profile while the main
 * screen opens. A failure at any step shows a toast and leaves the user on this screen. initView
 * wires the agreement toggle and both buttons, and initData makes the agreement titles clickable.
 */
package com.bellalor.www.activity.login

import android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.user.LoginResponse
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.LoginUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.IJApplication
import com.bellalor.www.MainActivity
import com.bellalor.www.R
import com.bellalor.www.activity.user.about.ProtocolActivity
import com.bellalor.www.widget.LongClickableLinkMovementMethod
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.utils.AntiShakeUtils
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 注册: phone, SMS code and password, binding the WeChat "openId" extra when a WeChat login found
 * no account. A successful register logs in the way LoginActivity does: token, user info, IM, main
 * screen.
 */
class RegisterActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initView() {
        setTitle("注册")
        val signSelect = findViewById<ImageView>(R.id.sign_select_iv)
        // The agreement tick is kept only as the view's selected state, which the register button
        // checks.
        signSelect.setOnClickListener { signSelect.isSelected = !signSelect.isSelected }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val phone = text(R.id.edit_phone)
            // text() trims, so a phone made only of spaces counts as empty and no SMS is
            // requested.
            if (phone.isEmpty()) {
                ToastUtils.showLong(this, "请输入手机号")
                return@setOnClickListener
            }
            CommonUtil.sendSms(phone, "86", null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(t: Response<BaseResponse>) {
                        // The countdown on the get-code button starts only after the server
                        // accepts the request; it gets 60 000 ms in total with a 1 000 ms step.
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                            CountDownTimer(60 * 1000, 1000, findViewById(R.id.tv_get_code)).start()
                        } else {
                            ToastUtils.showLong(this@RegisterActivity, t.body()?.message ?: t.message())
                        }
                    }

                    override fun onFailure(msg: String?) {
                        ToastUtils.showLong(this@RegisterActivity, msg)
                    }

                    override fun isHideToast(): Boolean = true
                })
        }
        findViewById<View>(R.id.tv_register).setOnClickListener {
            val phone = text(R.id.edit_phone)
            val code = text(R.id.edit_message_code)
            val password = text(R.id.edit_password)
            // The checks run in this order and only the first failing one is reported: an empty
            // code and an empty password show only 请输入验证码.
            when {
                phone.isEmpty() -> ToastUtils.showLong(this, "请输入手机号")
                code.isEmpty() -> ToastUtils.showLong(this, "请输入验证码")
                password.isEmpty() -> ToastUtils.showLong(this, "请输入密码")
                !signSelect.isSelected -> ToastUtil.toastShort(this, "请仔细阅读《用户公约》与《隐私协议》")
                else -> register(code, phone, password, intent.getStringExtra("openId"))
            }
        }
    }

    override fun initData() {
        val text = "我已阅读并同意《用户公约》《隐私协议》"
        val spannable = SpannableString(text)
        // The same pages as on LoginActivity: key "3" is the user agreement, "2" the privacy policy.
        for ((title, key) in listOf("《用户公约》" to "3", "《隐私协议》" to "2")) {
            // Each title occurs exactly once in the text, so indexOf finds the start and the span
            // covers the title's length.
            val start = text.indexOf(title)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (AntiShakeUtils.isInvalidClick(widget)) return
                    ActivityHelper.jumpToActivityForParams(this@RegisterActivity, ProtocolActivity::class.java, "key", key, 1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Links take this colour without an underline, so they read as coloured text.
                    ds.color = resources.getColor(R.color.color_222222)
                    ds.isUnderlineText = false
                }
            }, start, start + title.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val protocol = findViewById<TextView>(R.id.tv_protocol)
        // A highlight colour of 0 is transparent, so a tapped link shows no background flash.
        protocol.highlightColor = 0
        // A link movement method delivers taps to the ClickableSpans; without it the titles would
        // not respond.
        protocol.movementMethod = LongClickableLinkMovementMethod.getInstance()
        protocol.text = spannable
    }

    /**
     * Trims, so leading and trailing spaces are never sent, and this includes the password.
     */
    private fun text(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    /**
     * Drops any Authorization header left from an earlier session before making the register
     * request. openId is null unless the screen was opened with the WeChat extra.
     */
    private fun register(code: String, phone: String, password: String, openId: String?) {
        (BaseApplication.getInstance() as IJApplication).headers.remove("Authorization")
        LoginUtil.register(code, phone, password, openId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showProgressDialog() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dismissProgressDialog() }
            .subscribe(object : CommonObserver<Response<IJResponse<LoginResponse>>>() {
                override fun onSuccess(t: Response<IJResponse<LoginResponse>>) {
                    if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                        // The IM signature is stored here so loginIM can read it later from
                        // UserHolder; a reply without one leaves whatever UserHolder already held.
                        t.body()?.result?.txUserSig?.let { UserHolder.getInstance().saveUserSig(it) }
                        // The token goes into the shared header map and UserHolder before
                        // loadUserInfo runs. A reply without a token goes no further: the dialog
                        // closes and the user stays on this screen.
                        t.body()?.result?.accessToken?.let {
                            (BaseApplication.getInstance() as IJApplication).headers["Authorization"] = it
                            UserHolder.getInstance().saveToken(it)
                            (BaseApplication.getInstance() as IJApplication).refreshToken()
                            loadUserInfo()
                        }
                    } else {
                        ToastUtils.showShort(this@RegisterActivity, t.body()?.message ?: t.message())
                    }
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.showShort(this@RegisterActivity, msg)
                }

                override fun isHideToast(): Boolean = true
            })
    }

    private fun loadUserInfo() {
        LoginUtil.loadUserInfo()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showProgressDialog() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dismissProgressDialog() }
            .subscribe(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                override fun onSuccess(t: Response<IJResponse<UserInfoBean>>) {
                    if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                        // The profile is saved first, because updateIMInfo later reads it back
                        // from UserHolder.
                        UserHolder.getInstance().save(t.body()?.result)
                        t.body()?.result?.phone?.let { UserHolder.getInstance().savePhone(it) }
                        // The IM user id is the account field as text, paired with the signature
                        // saved during register.
                        loginIM(t.body()?.result?.account.toString(), UserHolder.getInstance().userSig)
                    } else {
                        ToastUtils.showShort(this@RegisterActivity, t.body()?.message ?: t.message())
                    }
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.showShort(this@RegisterActivity, msg)
                }

                override fun isHideToast(): Boolean = true
            })
    }

    private fun loginIM(userId: String, userSig: String) {
        // The IM callbacks are not assumed to arrive on the main thread, so both branches post
        // their UI work through runOnUiThread.
        TUIKit.login(userId, userSig, object : IUIKitCallBack {
            override fun onSuccess(module: Any?) {
                updateIMInfo()
                // The main screen opens right after the profile update is requested, without
                // waiting for its result.
                runOnUiThread { ActivityHelper.jumpActivity(this@RegisterActivity, MainActivity::class.java, 1) }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // As on LoginActivity: the IM's refusal is shown.
                runOnUiThread { ToastUtils.showShort(this@RegisterActivity, errMsg) }
            }
        })
    }

    /** Gives the IM profile the user's nickname and avatar. */
    private fun updateIMInfo() {
        val userInfo = UserHolder.getInstance().userInfo
        // Fetches the account's current IM profile and edits it, so the other fields are sent back
        // as fetched; an empty reply stops here.
        V2TIMManager.getInstance().getUsersInfo(listOf(userInfo?.account),
            object : V2TIMValueCallback<MutableList<V2TIMUserFullInfo>> {
                override fun onSuccess(t: MutableList<V2TIMUserFullInfo>?) {
                    val info = t?.firstOrNull() ?: return
                    info.setNickname(userInfo?.nickname)
                    info.faceUrl = userInfo?.avatar
                    V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
                        override fun onSuccess() {
                        }

                        override fun onError(code: Int, desc: String?) {
                        }
                    })
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
    }
}
