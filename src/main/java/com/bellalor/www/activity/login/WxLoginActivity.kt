/*
 * Runs a login screen where WeChat login is allowed only after the user ticks the agreement
 * toggle; a phone login screen is the other route. The WeChat button calls the inherited
 * authorization, and otherLoginSuccess receives the result. An unregistered account goes to
 * registration. Otherwise the IM signature and access token are stored, and the token is put into
 * the application's request headers. The flow then goes loadUserInfo, then loginIM, then
 * updateIMInfo, and ends on MainActivity. mLoadViewHelper is shared by showLoadingView and
 * dismissLoadingView around the user info request.
 */
package com.bellalor.www.activity.login

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import com.bellalor.common.UserHolder
import com.bellalor.common.bean.user.LoginResponse
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.LoginUtil
import com.bellalor.www.IJApplication
import com.bellalor.www.MainActivity
import com.bellalor.www.R
import com.bellalor.www.activity.user.about.ProtocolActivity
import com.bellalor.www.mvp.model.imodel.ILoginModel
import com.bellalor.www.mvp.presenter.LoginPresenter
import com.bellalor.www.mvp.presenter.ipresenter.ILoginPresenter
import com.bellalor.www.mvp.view.ILoginView
import com.bellalor.www.widget.LongClickableLinkMovementMethod
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.utils.AntiShakeUtils
import com.gardalix.base.utils.LoadViewHelper
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import com.gardalix.ushare.activity.ThirdPartyLoginActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_wx_login.*

import retrofit2.Response

class WxLoginActivity : ThirdPartyLoginActivity<ILoginView, ILoginModel, ILoginPresenter>(), ILoginView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            val decorView: View = window.decorView
            val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = option
        }
        // The layout is set after the window attributes and flags, so the first layout pass
        // already uses them.
        setContentView(R.layout.activity_wx_login)
    }

    override fun createPresenter(): ILoginPresenter = LoginPresenter()

    override fun initView() {
        super.initView()
        // This has to happen before any loading call, because showLoadingView and
        // dismissLoadingView use safe calls and do nothing while the helper is null.
        mLoadViewHelper = LoadViewHelper()
        iv_close_login.setOnClickListener {
            finish()
        }
        layout_wx_login.setOnClickListener {
            // The selected state of sign_select_iv is the only consent record; it is flipped by
            // its own click listener below. Without it, tapping WeChat login only shows this
            // toast.
            if (!sign_select_iv.isSelected) {
                ToastUtil.toastShort(
                        this,
                        "请仔细阅读《用户公约》与《隐私协议》"
                )
                return@setOnClickListener
            }
            authorization(SHARE_MEDIA.WEIXIN)
        }
        tv_phone_login.setOnClickListener {
            ActivityHelper.jumpActivity(this, LoginActivity::class.java, 1)
        }
        sign_select_iv.setOnClickListener {
            sign_select_iv.isSelected = !sign_select_iv.isSelected
        }
    }

    override fun initData() {
        // All span ranges come from indexOf on the two bracketed titles. The prefix has 7
        // characters and each title has 6, which gives the ranges 0..7, 7..13 and 13..19. If
        // either title is removed from the text, indexOf returns -1 and setSpan throws.
        val span = SpannableString("我已阅读并同意《用户公约》《隐私协议》")
        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.white)), 0, span.indexOf("《用户公约》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The first title opens ProtocolActivity with key "3", and the underline is turned off in
        // updateDrawState.
        span.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // A click that AntiShakeUtils.isInvalidClick rejects is dropped, so a quick double
                // tap cannot open the page twice.
                if (AntiShakeUtils.isInvalidClick(widget)) {
                    return
                }
                ActivityHelper.jumpToActivityForParams(this@WxLoginActivity, ProtocolActivity::class.java, "key", "3", 1)
            }
        }, span.indexOf("《用户公约》"), span.indexOf("《隐私协议》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colors the same range white. The clickable span above sets its own draw state in
        // updateDrawState as well.
        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.white)), span.indexOf("《用户公约》"), span.indexOf("《隐私协议》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The second title covers from its bracket to the end of the text and opens
        // ProtocolActivity with key "2".
        span.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                if (AntiShakeUtils.isInvalidClick(widget)) {
                    return
                }
                ActivityHelper.jumpToActivityForParams(this@WxLoginActivity, ProtocolActivity::class.java, "key", "2", 1)
            }

        }, span.indexOf("《隐私协议》"), span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.white)), span.indexOf("《隐私协议》"), span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A highlight color of 0 is fully transparent, so tapping a link leaves no selection
        // background.
        tv_protocol.highlightColor = 0
        // Without a movement method on the TextView, ClickableSpan.onClick is never called.
        tv_protocol.movementMethod = LongClickableLinkMovementMethod.getInstance()
        tv_protocol.text = span
    }

    override fun otherLoginSuccess(mark: String?, code: String?, token: String?, tokenBean: LoginResponse?) {
        // Only an explicit isRegister of false leads to registration, with code passed as
        // "openId". If tokenBean is null, both lets below are skipped and nothing happens.
        if (tokenBean?.isRegister == false) {
            ActivityHelper.jumpToActivityForParams(this, RegisterActivity::class.java, "openId", code, 1)
        } else {
            // The signature is saved here because loginIM later reads it back from UserHolder, not
            // from tokenBean.
            tokenBean?.txUserSig?.let {
                UserHolder.instance.saveUserSig(it)
            }
            tokenBean?.accessToken?.let {
                (BaseApplication.instance as IJApplication).headers["Authorization"] = it
                UserHolder.instance.saveToken(it)
                //刷新Token
                (BaseApplication.instance as IJApplication).refreshToken()

                loadUserInfo()
            }
        }
    }

    override fun dismissLoadingView() {
        mLoadViewHelper?.dismissProgressDialog()
    }

    override fun inflateView(data: String) {
        ToastUtil.toastCenterLong(this@WxLoginActivity, data)
    }

    override fun showLoadingView() {
        mLoadViewHelper?.showProgressDialog(this, "")
    }


    /**
     * 获取用户信息
     */
    private fun loadUserInfo() {
        // If LoginUtil.loadUserInfo returns null, the whole chain is skipped and no loading dialog
        // shows. The source is subscribed on io, because the first subscribeOn wins for it. The
        // later subscribeOn makes doOnSubscribe, and so showLoadingView, run on the main thread.
        LoginUtil.loadUserInfo()?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showLoadingView() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissLoadingView() }
            ?.subscribe(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                override fun onSuccess(httpResult: Response<IJResponse<UserInfoBean>>) {
                    val code = httpResult.code()
                    // Statuses 200, 201 and 204 count as success. The user and phone are saved
                    // before loginIM, and updateIMInfo reads that saved user.
                    if (code == 200 || code == 201 || code == 204) {
                        val response = httpResult.body()
                        UserHolder.instance.save(response?.result)
                        response?.result?.phone?.let {
                            UserHolder.instance.savePhone(it)
                        }
                        // If the result or account is null, toString turns it into the text
                        // "null".
                        loginIM(
                            response?.result?.account.toString(),
                            UserHolder.instance.userSig
                        )
                    } else {
                        // Each error branch shows the body's message when a body is present, and
                        // otherwise the HTTP status message. The last branch uses the body's
                        // message only when the body is a BaseResponse.
                        if (code == 429 || code == 500 || code == 400) {
                            ToastUtils.showShort(
                                this@WxLoginActivity,
                                httpResult.body().let { if (it != null) it.message else httpResult.message() }
                            )
                        } else if (code == 401) {
                            ToastUtils.showShort(
                                this@WxLoginActivity,
                                httpResult.body().let { if (it != null) it.message else httpResult.message() }
                            )
                        } else if (code == 403 || code == 404) {
                            ToastUtils.showShort(
                                this@WxLoginActivity,
                                httpResult.body().let { if (it != null) it.message else httpResult.message() }
                            )
                        } else {
                            val body: Any? = httpResult.body()
                            ToastUtils.showShort(
                                this@WxLoginActivity,
                                if (body is BaseResponse) body.message else httpResult.message()
                            )
                        }
                    }
                }

                // Network or parsing failures come here as a message string and are shown as a
                // short toast.
                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(this@WxLoginActivity, errorMsg)
                }

                override fun isHideToast(): Boolean = false

            })
    }


    /**
     * 登录IM
     */
    private fun loginIM(userId: String, userSig: String) {
        TUIKit.login(userId, userSig, object : IUIKitCallBack {
            override fun onError(module: String, code: Int, desc: String) {
                // The toast is posted with runOnUiThread, so it does not depend on which thread
                // the callback arrives on.
                runOnUiThread { ToastUtils.showShort(this@WxLoginActivity, desc) }
            }

            override fun onSuccess(data: Any?) {
                // The profile update is started but not awaited, so navigation to MainActivity
                // goes ahead whatever its outcome.
                updateIMInfo()
                runOnUiThread {
                    ActivityHelper.jumpActivity(this@WxLoginActivity, MainActivity::class.java, 1)
                }
            }
        })
    }

    /**
     * 更新IM用户信息
     */
    private fun updateIMInfo() {
        val userInfo = UserHolder.instance.getUserInfo()
        // Looks up the user's own profile by the stored account and copies the stored nickname and
        // avatar into it. If the stored user is null, the list holds a single null entry.
        V2TIMManager.getInstance().getUsersInfo(listOf(userInfo?.account), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(t: List<V2TIMUserFullInfo>?) {
                // Only the first returned profile is changed and sent with setSelfInfo. An empty
                // or null list, and every error callback, are ignored without notice.
                if (t?.isNotEmpty() == true) {
                    t[0].nickname = userInfo?.nickname
                    t[0].faceUrl = userInfo?.avatar
                    V2TIMManager.getInstance()
                            .setSelfInfo(t[0], object : V2TIMCallback {
                                override fun onSuccess() {
                                }

                                override fun onError(code: Int, desc: String?) {
                                }
                            })
                }
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

}
