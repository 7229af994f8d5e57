/*
 * Extension functions that subscribe to a Retrofit call wrapped in an RxJava Observable and turn
 * its outcome into four callbacks: show loading, dismiss loading, success and failure. Both use
 * the same threading and sort the Response by HTTP code: 200, 201 and 204 are success, and any
 * other code yields a message from the body or, failing that, the reason phrase. On a null
 * receiver nothing is subscribed and no callback runs.
 */
package com.bellalor.common.http

import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.observer.CommonObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

inline fun <T> Observable<Response<IJResponse<T>>>?.observableTransformer(
        crossinline showLoadingViewFun: () -> Unit,
        crossinline dismissLoadingViewFun: () -> Unit,
        crossinline onSuccessFun: (response: IJResponse<T>?) -> Unit,
        crossinline onFailureFun: (errorMsg: String?) -> Unit
) {
    // The first subscribeOn puts the network call on the IO scheduler. The later
    // subscribeOn(mainThread) only decides where doOnSubscribe runs, so the loading view is shown
    // on the main thread, and observeOn delivers the callbacks there too.
    this?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showLoadingViewFun.invoke()
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissLoadingViewFun.invoke()
            }?.subscribe(object : CommonObserver<Response<IJResponse<T>>>() {
                override fun onSuccess(response: Response<IJResponse<T>>) {
                    when (response.code()) {
                        HttpCode.SUCCEED, HttpCode.NODATA_CREATED_OR_UPDATED, HttpCode.NODATA_DELETED -> {
                            // The body may be null; Retrofit gives a null body for 204 whatever
                            // was sent, so onSuccessFun must accept null.
                            onSuccessFun.invoke(response.body())
                        }
                        // Retrofit leaves body() null for non-2xx responses and keeps that payload
                        // in errorBody. So this usually falls back to the reason phrase, which
                        // ErrorInterceptor, when installed, sets to its chosen message.
                        HttpCode.TOO_MANY_REQUESTS,HttpCode.SERVER_INTERNAL_ERROR,HttpCode.BAD_REQUEST -> response.body()?.also {
                            onFailureFun.invoke(it.message)
                        } ?: let {
                            onFailureFun.invoke(response.message())
                        }
                        HttpCode.PERMISSION_DENIED -> {
                            response.body()?.also {
                                onFailureFun.invoke(it.message)
                            } ?: let {
                                onFailureFun.invoke(response.message())
                            }
                        }
                        HttpCode.ACCESS_FORBIDDEN,HttpCode.NOT_FOUND -> response.body()?.also {
                            onFailureFun.invoke(it.message)
                        } ?: let {
                            onFailureFun.invoke(response.message())
                        }
                        else -> {
                            // Other codes, such as 302 or 502, use the body's message only when
                            // the body is a BaseResponse.
                            if (response.body() is BaseResponse) {
                                onFailureFun.invoke((response.body() as BaseResponse).message)
                            } else {
                                onFailureFun.invoke(response.message())
                            }
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    onFailureFun.invoke(errorMsg)
                }

                // Returns false here, while observableTransformerRaw returns true.
                override fun isHideToast(): Boolean =false
            })
}

/**
 * Same subscription and threading as observableTransformer, for any body type. onSuccessFun is
 * only ever called with true, so it reports that the call succeeded but not whether data came
 * back.
 */
inline fun <T> Observable<Response<T>>?.observableTransformerRaw(
        crossinline showLoadingViewFun: () -> Unit,
        crossinline dismissLoadingViewFun: () -> Unit,
        crossinline onSuccessFun: (hasData: Boolean) -> Unit,
        crossinline onFailureFun: (errorMsg: String?) -> Unit
) {
    this?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showLoadingViewFun.invoke()
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissLoadingViewFun.invoke()
            }?.subscribe(object : CommonObserver<Response<T>>() {
                override fun onSuccess(response: Response<T>) {
                    when (response.code()) {
                        HttpCode.SUCCEED, HttpCode.NODATA_CREATED_OR_UPDATED, HttpCode.NODATA_DELETED -> {
                            onSuccessFun.invoke(true)
                        }
                        HttpCode.TOO_MANY_REQUESTS,HttpCode.SERVER_INTERNAL_ERROR,HttpCode.BAD_REQUEST -> {
                            // The is-check guards the cast, since T need not be a BaseResponse.
                            // For example, a 429 with no parsed body passes response.message()
                            // instead.
                            if (response.body() is BaseResponse) {
                                onFailureFun.invoke((response.body() as BaseResponse).message)
                            } else {
                                onFailureFun.invoke(response.message())
                            }
                        }
                        HttpCode.PERMISSION_DENIED -> {
                            if (response.body() is BaseResponse) {
                                onFailureFun.invoke((response.body() as BaseResponse).message)
                            } else {
                                onFailureFun.invoke(response.message())
                            }
                        }
                        HttpCode.ACCESS_FORBIDDEN,HttpCode.NOT_FOUND -> {
                            if (response.body() is BaseResponse) {
                                onFailureFun.invoke((response.body() as BaseResponse).message)
                            } else {
                                onFailureFun.invoke(response.message())
                            }
                        }
                        else -> {
                            if (response.body() is BaseResponse) {
                                onFailureFun.invoke((response.body() as BaseResponse).message)
                            } else {
                                onFailureFun.invoke(response.message())
                            }
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    onFailureFun.invoke(errorMsg)
                }

                override fun isHideToast(): Boolean =true
            })
}
