/*
 * Shows the real-name verification intro screen. initData loads a tip text from the server and
 * shows it, and the button opens AuthIDCardActivity. A progress dialog covers the request, and
 * non-2xx or failed responses only show a toast.
 */
package com.bellalor.www.activity.safe

import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.R
import com.gardalix.imagepicker.utils.ActivityHelper
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AuthActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }

    override fun initView() {
        setTitle("实名认证")
        // The 1 passed here is the same argument the account security screen uses for its own
        // jumps.
        findViewById<RoundTextView>(R.id.tv_auth).setOnClickListener {
            ActivityHelper.jumpActivity(this, AuthIDCardActivity::class.java, 1)
        }
    }

    override fun initData() {
        // The request runs on the io scheduler, while the progress dialog is shown and dismissed
        // and the result is handled on the main thread.
        PersonalCenterUtil.authTipContent()
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<Map<String, String>>>>() {

                override fun onSuccess(response: Response<IJResponse<Map<String, String>>>) {
                    val code = response.code()
                    if (code == 200 ||
                        code == 201 ||
                        code == 204
                    ) {
                        // Only the "content" key of the result map is used, and a missing body,
                        // result or key shows an empty string.
                        findViewById<TextView>(R.id.tv_auth_info).text =
                            response.body()?.result?.get("content") ?: ""
                    } else {
                        val body = response.body()
                        when (code) {
                            // Both branches toast the same thing, the body's message if there is a
                            // body and otherwise the HTTP status message.
                            400, 401, 403, 404, 429, 500 -> {
                                val message =
                                    if (body != null) body.message else response.message()
                                ToastUtil.toastShort(this@AuthActivity, message)
                            }
                            else -> {
                                val message =
                                    if (body != null) body.message else response.message()
                                ToastUtil.toastShort(this@AuthActivity, message)
                            }
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // Network or parse errors that never yield a Response land here, so they get a
                    // toast and the tip text stays as it was.
                    ToastUtil.toastShort(this@AuthActivity, errorMsg)
                }

                override fun isHideToast(): Boolean = false

            })
    }
}
