/*
 * Runs a phone login screen that signs in by password or by SMS code, then chains the follow-up
 * steps on the main thread. A successful login response stores the IM signature and access token
 * in UserHolder, puts the token into the application's shared Authorization header, refreshes the
 * token and calls loadUserInfo. That call saves the profile and hands the account and stored
 * signature to loginIM, which on success updates the IM profile and opens MainActivity.
 * Third-party login results enter the same chain through otherLoginSuccess. The active login mode
 * is not kept in a field; it is read from the visibility of layout_code each time.
 */
package com.bellalor.www.activity.login

import android.os.Bundle
import android.text.InputType
import android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.flyco.roundview.RoundTextView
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
import com.bellalor.www.activity.safe.UpdatePasswordActivity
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

import retrofit2.Response

/**
 * Binds the base third-party login screen to the login view, model and presenter interfaces, and
 * implements ILoginView itself by supplying showLoadingView, dismissLoadingView and inflateView.
 */
class LoginActivity : ThirdPartyLoginActivity<ILoginView, ILoginModel, ILoginPresenter>(), ILoginView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    /**
     * Factory the base class uses to get its presenter; each call returns a new LoginPresenter.
     */
    override fun createPresenter(): ILoginPresenter {
        return LoginPresenter()
    }

    /**
     * Wires every click listener, looking views up again by id inside each listener rather than
     * caching them in fields. It also assigns mLoadViewHelper, which the loading methods reach
     * through safe calls, so they do nothing before this runs.
     */
    override fun initView() {
        super.initView()
        mLoadViewHelper = LoadViewHelper()
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            ActivityHelper.jumpToActivity(this, RegisterActivity::class.java, 1)
        }
        // Swaps the password field between a visible-password and a masked text input type. The
        // checkbox is hidden while code mode is active.
        findViewById<CheckBox>(R.id.cb_see).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.edit_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    findViewById<EditText>(R.id.edit_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }

        })
        findViewById<ImageView>(R.id.iv_close_login).setOnClickListener {
            finish()
        }
        // Checks run in order: an empty phone stops with a toast before the agreement flag is
        // read, and a request starts only when both checks pass.
        findViewById<RoundTextView>(R.id.tv_login).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showLong(this, "请输入手机号")
                return@setOnClickListener
            }
            // The agreement box is an ImageView used as a checkbox; its selected flag is flipped
            // by the listener on sign_select_iv.
            if (!findViewById<ImageView>(R.id.sign_select_iv).isSelected) {
                ToastUtil.toastShort(this, "请仔细阅读《用户公约》与《隐私协议》")
                return@setOnClickListener
            }
            // layout_code being GONE means password mode, so the password field is sent; otherwise
            // the code field is sent. Only the phone is checked for emptiness, so either of these
            // texts may be empty.
            if (findViewById<LinearLayout>(R.id.layout_code).visibility == View.GONE)
                login(phone, findViewById<EditText>(R.id.edit_password).text.toString())
            else
                loginByCode(phone, findViewById<EditText>(R.id.edit_message_code).text.toString())
        }
        // Toggles between the two modes by changing the visibility of the password field, the code
        // row and the show-password checkbox together, and relabels this view to name the other
        // mode.
        findViewById<TextView>(R.id.tv_change_login).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.layout_code).visibility == View.GONE) {
                findViewById<TextView>(R.id.tv_change_login).text = "切换密码登录"
                findViewById<EditText>(R.id.edit_password).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_code).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cb_see).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_change_login).text = "切换验证码登录"
                findViewById<EditText>(R.id.edit_password).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_code).visibility = View.GONE
                findViewById<CheckBox>(R.id.cb_see).visibility = View.VISIBLE
            }
        }
        // Requests an SMS code for the typed phone, with the country code fixed to "86" and the
        // other three arguments passed as null.
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showLong(this, "请输入手机号")
                return@setOnClickListener
            }
            // The first subscribeOn moves the network call onto the io scheduler, and the later
            // subscribeOn(mainThread) makes the doOnSubscribe block run on the main thread.
            // observeOn then delivers the results on the main thread. login, loginByCode and
            // loadUserInfo use the same chain, where doOnSubscribe and doFinally show and hide the
            // progress dialog.
            CommonUtil.sendSms(phone, "86", null, null, null)?.subscribeOn(Schedulers.io())?.doOnSubscribe {
                println("加载中")
            }?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())?.doFinally {
                    println("请求完成")
                }?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(t: Response<BaseResponse>) {
                        // Statuses 200, 201 and 204 count as success, and for those a
                        // CountDownTimer is started with 60 * 1000 = 60000, a step of 1000 and the
                        // get-code TextView. Any other status shows a message instead.
                        if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                            CountDownTimer(60 * 1000, 1000, findViewById(R.id.tv_get_code)).start()
                        } else {
                            // A null body fails the is-check, so the HTTP reason phrase from the
                            // response is shown instead.
                            val message = if (t.body() is BaseResponse) t.body()!!.message else t.message()
                            ToastUtils.showLong(this@LoginActivity, message)
                        }
                    }

                    override fun onFailure(msg: String?) {
                        ToastUtils.showLong(this@LoginActivity, msg)
                    }

                    // Returns true here, unlike the three login observers, which return false.
                    override fun isHideToast(): Boolean {
                        return true
                    }

                })
        }
        findViewById<ImageView>(R.id.iv_wx).setOnClickListener {
            ActivityHelper.jumpActivity(this, WxLoginActivity::class.java, 1)
        }
        findViewById<TextView>(R.id.tv_find_password).setOnClickListener {
            ActivityHelper.jumpToActivity(this, UpdatePasswordActivity::class.java, 1)
        }
        // Flips the selected flag on every tap; the login button reads this flag.
        findViewById<ImageView>(R.id.sign_select_iv).setOnClickListener {
            findViewById<ImageView>(R.id.sign_select_iv).isSelected = !findViewById<ImageView>(R.id.sign_select_iv).isSelected
        }
    }

    /**
     * Builds the agreement line as one SpannableString with two tappable titles. Offsets come from
     * indexOf on the fixed text: the first title starts at 7, the second at 13, and the text ends
     * at 19. So grey covers 0 to 7, the first title's link and dark colour cover 7 to 13, and the
     * second title's cover 13 to 19.
     */
    override fun initData() {
        val spannable = SpannableString("我已阅读并同意《用户公约》《隐私协议》")
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_999999)), 0, spannable.indexOf("《用户公约》"), SPAN_EXCLUSIVE_EXCLUSIVE)

        val agreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //判断是否快速点击
                if (AntiShakeUtils.isInvalidClick(widget)) return
                // Both links open ProtocolActivity with the extra "key"; this link passes "3" and
                // the privacy link passes "2". AntiShakeUtils first drops rapid repeated taps.
                ActivityHelper.jumpToActivityForParams(this@LoginActivity, ProtocolActivity::class.java, "key", "3", 1)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the colour set by the colour span but removes the default link underline.
                ds.isUnderlineText = false
            }
        }
        // The link span and the dark colour span share one range, so the whole title is both dark
        // and tappable.
        spannable.setSpan(agreementSpan, spannable.indexOf("《用户公约》"), spannable.indexOf("《隐私协议》"), SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_222222)), spannable.indexOf("《用户公约》"), spannable.indexOf("《隐私协议》"), SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //判断是否快速点击
                if (AntiShakeUtils.isInvalidClick(widget)) return
                ActivityHelper.jumpToActivityForParams(this@LoginActivity, ProtocolActivity::class.java, "key", "2", 1)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(privacySpan, spannable.indexOf("《隐私协议》"), spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_222222)), spannable.indexOf("《隐私协议》"), spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        // A highlight colour of 0 is fully transparent, so a tapped title shows no highlight box.
        // The movement method routes taps on the text to the clickable spans.
        findViewById<TextView>(R.id.tv_protocol).highlightColor = 0
        findViewById<TextView>(R.id.tv_protocol).movementMethod = LongClickableLinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_protocol).text = spannable
    }

    /**
     * Entry point from the third-party login flow. If tokenBean reports isRegister false, the user
     * is sent to RegisterActivity with code passed as "openId". Otherwise the same signature and
     * token steps as the phone logins run. If tokenBean or its accessToken is null, nothing
     * further happens and loadUserInfo is not called.
     */
    override fun otherLoginSuccess(mark: String?, code: String?, token: String?, tokenBean: LoginResponse?) {
        if (tokenBean?.isRegister == false) {
            ActivityHelper.jumpToActivityForParams(this, RegisterActivity::class.java, "openId", code, 1)
        } else {
            tokenBean?.txUserSig?.let {
                UserHolder.getInstance().saveUserSig(it)
            }
            tokenBean?.accessToken?.let {
                (BaseApplication.getInstance() as IJApplication).headers["Authorization"] = it
                UserHolder.getInstance().saveToken(it)
                (BaseApplication.getInstance() as IJApplication).refreshToken()
                loadUserInfo()
            }
        }
    }

    /**
     * Uses a safe call, so it does nothing while mLoadViewHelper is null; showLoadingView behaves
     * the same way.
     */
    override fun dismissLoadingView() {
        mLoadViewHelper?.dismissProgressDialog()
    }

    /**
     * Shows text handed over through the view interface as a long, centred toast.
     */
    override fun inflateView(data: String?) {
        ToastUtil.toastCenterLong(this, data)
    }

    override fun showLoadingView() {
        mLoadViewHelper?.showProgressDialog(this, "")
    }

    /**
     * Removes any Authorization entry from the shared headers map before the password login
     * request, then subscribes with the chain described for the SMS request. On a success status
     * the signature is saved even when the token is missing, but loadUserInfo runs only when
     * accessToken is present.
     */
    private fun login(phone: String, password: String) {
        (BaseApplication.getInstance() as IJApplication).headers.remove("Authorization")
        LoginUtil.login(phone, password)?.subscribeOn(Schedulers.io())?.doOnSubscribe {
            showLoadingView()
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.doFinally {
            dismissLoadingView()
        }?.subscribe(object : CommonObserver<Response<IJResponse<LoginResponse>>>() {
            override fun onSuccess(t: Response<IJResponse<LoginResponse>>) {
                if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                    t.body()?.result?.txUserSig?.let { UserHolder.getInstance().saveUserSig(it) }
                    t.body()?.result?.accessToken?.let {
                        (BaseApplication.getInstance() as IJApplication).headers["Authorization"] = it
                        UserHolder.getInstance().saveToken(it)
                        (BaseApplication.getInstance() as IJApplication).refreshToken()
                        loadUserInfo()
                    }
                } else {
                    // For 400, 401, 403, 404, 429 and 500, the body's message is used whenever a
                    // body exists. For any other failing status it is used only if the body is a
                    // BaseResponse; otherwise the HTTP reason phrase is shown. For example, a 418
                    // whose body is not a BaseResponse shows t.message().
                    val message = if (t.code() == 401 || t.code() == 429 || t.code() == 500 || t.code() == 400 || t.code() == 403 || t.code() == 404) {
                        if (t.body() != null) t.body()!!.message else t.message()
                    } else {
                        if (t.body() is BaseResponse) t.body()!!.message else t.message()
                    }
                    ToastUtils.showShort(this@LoginActivity, message)
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showShort(this@LoginActivity, msg)
            }

            override fun isHideToast(): Boolean {
                return false
            }

        })
    }

    /**
     * Follows the same flow as login, with the SMS code in place of the password; the request goes
     * through LoginUtil.loginByCode and its replies are handled identically.
     */
    private fun loginByCode(phone: String, code: String) {
        (BaseApplication.getInstance() as IJApplication).headers.remove("Authorization")
        LoginUtil.loginByCode(phone, code)?.subscribeOn(Schedulers.io())?.doOnSubscribe {
            showLoadingView()
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.doFinally {
            dismissLoadingView()
        }?.subscribe(object : CommonObserver<Response<IJResponse<LoginResponse>>>() {
            override fun onSuccess(t: Response<IJResponse<LoginResponse>>) {
                if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                    t.body()?.result?.txUserSig?.let { UserHolder.getInstance().saveUserSig(it) }
                    t.body()?.result?.accessToken?.let {
                        (BaseApplication.getInstance() as IJApplication).headers["Authorization"] = it
                        UserHolder.getInstance().saveToken(it)
                        (BaseApplication.getInstance() as IJApplication).refreshToken()
                        loadUserInfo()
                    }
                } else {
                    val message = if (t.code() == 401 || t.code() == 429 || t.code() == 500 || t.code() == 400 || t.code() == 403 || t.code() == 404) {
                        if (t.body() != null) t.body()!!.message else t.message()
                    } else {
                        if (t.body() is BaseResponse) t.body()!!.message else t.message()
                    }
                    ToastUtils.showShort(this@LoginActivity, message)
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showShort(this@LoginActivity, msg)
            }

            override fun isHideToast(): Boolean {
                return false
            }

        })
    }

    /**
     * Runs only after a login step has stored a token. On success it saves the whole result, saves
     * the phone only when it is non-null, then logs into IM with the account and the signature
     * saved earlier.
     */
    private fun loadUserInfo() {
        LoginUtil.loadUserInfo()?.subscribeOn(Schedulers.io())?.doOnSubscribe {
            showLoadingView()
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.doFinally {
            dismissLoadingView()
        }?.subscribe(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
            override fun onSuccess(t: Response<IJResponse<UserInfoBean>>) {
                if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                    UserHolder.getInstance().save(t.body()?.result)
                    t.body()?.result?.phone?.let { UserHolder.getInstance().savePhone(it) }
                    // account.toString() turns a null account into the text "null"; the signature
                    // read here is whatever UserHolder stored before this call.
                    loginIM(t.body()?.result?.account.toString(), UserHolder.getInstance().userSig)
                } else {
                    val message = if (t.code() == 401 || t.code() == 429 || t.code() == 500 || t.code() == 400 || t.code() == 403 || t.code() == 404) {
                        if (t.body() != null) t.body()!!.message else t.message()
                    } else {
                        if (t.body() is BaseResponse) t.body()!!.message else t.message()
                    }
                    ToastUtils.showShort(this@LoginActivity, message)
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showShort(this@LoginActivity, msg)
            }

            override fun isHideToast(): Boolean {
                return false
            }

        })
    }

    /**
     * Wraps the UI work in each TUIKit.login callback in runOnUiThread, so the toast and
     * navigation run on the main thread whatever thread the callback arrives on.
     */
    private fun loginIM(userId: String, userSig: String) {
        TUIKit.login(userId, userSig, object : IUIKitCallBack {
            override fun onSuccess(module: Any?) {
                // updateIMInfo is started before navigating and is not waited on, so MainActivity
                // opens whatever its outcome.
                updateIMInfo()
                runOnUiThread { ActivityHelper.jumpActivity(this@LoginActivity, MainActivity::class.java, 1) }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                runOnUiThread { ToastUtils.showShort(this@LoginActivity, errMsg) }
            }
        })
    }

    /**
     * Reads the user saved by loadUserInfo and fetches that account's IM profile. It then copies
     * the nickname and avatar into the first returned entry and writes that entry back with
     * setSelfInfo.
     */
    private fun updateIMInfo() {
        val userInfo = UserHolder.getInstance().userInfo
        V2TIMManager.getInstance().getUsersInfo(listOf(userInfo?.account),
            object : V2TIMValueCallback<MutableList<V2TIMUserFullInfo>> {
                override fun onSuccess(t: MutableList<V2TIMUserFullInfo>?) {
                    // A null or empty list skips the update; otherwise only index 0 is changed.
                    if (!t.isNullOrEmpty()) {
                        t?.get(0)?.setNickname(userInfo?.nickname)
                        t?.get(0)?.faceUrl = userInfo?.avatar
                        V2TIMManager.getInstance().setSelfInfo(t?.get(0), object : V2TIMCallback {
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
