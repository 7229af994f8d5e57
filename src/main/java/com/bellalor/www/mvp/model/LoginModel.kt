/*
 * Logs a user in through LoginUtil.wxLogin as an RxJava chain and reports back only through the
 * callbacks passed to otherLogin. The request runs on the io scheduler, while the loading
 * callbacks and the results run on the Android main thread. A 200, 201 or 204 reply hands the
 * parsed body to onSuccessFun. Any other status, or a failure reported by CommonObserver, reaches
 * onFailureFun as a message string.
 */
package com.bellalor.www.mvp.model

import com.bellalor.common.bean.user.LoginResponse
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.LoginUtil
import com.bellalor.www.mvp.model.imodel.ILoginModel
import com.gardalix.base.mvp.base.BaseModel
import com.gardalix.rxhttputils.observer.CommonObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.net.HttpURLConnection

class LoginModel : BaseModel(), ILoginModel {
    override fun otherLogin(
        mark: String?,
        uid: String?,
        token: String?,
        showLoadingViewFun: () -> Unit,
        dismissLoadingViewFun: () -> Unit,
        onSuccessFun: (IJResponse<LoginResponse>) -> Unit,
        onFailureFun: (String?) -> Unit
    ) {
        LoginUtil
            .wxLogin(uid.toString())
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showLoadingViewFun() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                // Runs after success, error or disposal, so the loading view is dismissed on every
                // path.
                dismissLoadingViewFun()
            }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<LoginResponse>>>() {
                override fun onSuccess(response: Response<IJResponse<LoginResponse>>) {
                    val code = response.code()
                    when (code) {
                        HttpURLConnection.HTTP_OK,
                        HttpURLConnection.HTTP_CREATED,
                        HttpURLConnection.HTTP_NO_CONTENT -> {
                            onSuccessFun.invoke(response.body()!!)
                        }

                        else -> {
                            // For the listed codes the failure text is the body's message when a
                            // body exists, otherwise the HTTP reason phrase. Retrofit leaves
                            // body() null outside 2xx, so a 404 yields the reason phrase.
                            val message = when (code) {
                                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                    if (response.body() != null) response.body()!!.message else response.message()
                                }

                                429, HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_BAD_REQUEST -> {
                                    if (response.body() != null) response.body()!!.message else response.message()
                                }

                                HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_NOT_FOUND -> {
                                    if (response.body() != null) response.body()!!.message else response.message()
                                }

                                else -> {
                                    val body = response.body()
                                    // Codes not listed above use the body's message only when the
                                    // body is a BaseResponse.
                                    if (body is BaseResponse) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                }
                            }
                            onFailureFun(message)
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    onFailureFun(errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

}
