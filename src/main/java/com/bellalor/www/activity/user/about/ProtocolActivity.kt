/*
 * Shows one protocol text chosen by the "key" extra. initView reads the key and sets a provisional
 * title. initData then sends the key as an integer to CommonUtil.systemDetail. On a 2xx reply, the
 * server's title and HTML content replace the screen's text; any other status or failure only
 * shows a toast. initData reads the key field, so it expects initView to have run first.
 */
package com.bellalor.www.activity.user.about

import android.text.Html
import android.widget.TextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.common.ContentBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.www.R
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 *@说明:协议页面
 */
class ProtocolActivity : BaseActivity() {

    /**
     * The default is overwritten in initView, where a missing extra makes this null.
     */
    private var key: String? = "2"

    override fun getLayoutId(): Int = R.layout.activity_protocol

    override fun initView() {
        key = intent.getStringExtra("key")
        // An unknown key leaves the title unchanged until the server's title arrives.
        when (key) {
            "2" -> {
                setTitle("法律声明及隐私政策")
            }
            "3" -> {
                setTitle("用户协议")
            }
            "4" -> {
                setTitle("软件使用许可协议")
            }
        }
    }

    override fun initData() {
        // A null key sends a null id, while a non-numeric key makes toInt throw. If systemDetail
        // returns null, the safe-call chain stops, so no request is made and no dialog appears.
        CommonUtil.systemDetail(null, key?.toInt())
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<IJResponse<ContentBean>>>() {
                override fun onSuccess(response: Response<IJResponse<ContentBean>>) {
                    val code = response.code()
                    when (code) {
                        200, 201, 204 -> {
                            val body = response.body()
                            // If the body or its result is null, nothing is shown and no toast
                            // appears.
                            body?.result?.let {
                                setTitle(it.title)
                                // The content is parsed as HTML markup rather than shown as plain
                                // text.
                                findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(it.content)
                            }
                        }
                        // These three branches behave the same. Each prefers the body's message
                        // and otherwise uses the HTTP reason phrase; for example, a 404 with no
                        // body shows response.message().
                        429, 500, 400 -> {
                            ToastUtils.showShort(
                                this@ProtocolActivity,
                                response.body().let { if (it != null) it.message else response.message() }
                            )
                        }
                        403, 404 -> {
                            ToastUtils.showShort(
                                this@ProtocolActivity,
                                response.body().let { if (it != null) it.message else response.message() }
                            )
                        }
                        401 -> {
                            ToastUtils.showShort(
                                this@ProtocolActivity,
                                response.body().let { if (it != null) it.message else response.message() }
                            )
                        }
                        else -> {
                            // Here the message is taken from the body only when it is a
                            // BaseResponse.
                            ToastUtils.showShort(
                                this@ProtocolActivity,
                                if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                            )
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // The error text is shown exactly as the observer passes it.
                    ToastUtils.showShort(this@ProtocolActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

            })
    }

}
