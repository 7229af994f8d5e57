/*
 * Shows a paged, vertical list of like notifications held in the base class's mList.
 * loadData(page) requests 20 items of that page from IMUtil.zanList. Depending on the HTTP code
 * and pagination total, it then calls showDataSuccess, showNoDataView or showDataFailure. Results
 * are observed on the main thread, and one refresh is requested when the recycler view is first
 * set up.
 */
package com.bellalor.www.activity.message.fragment

import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.im.LikeMeBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.IMUtil
import com.bellalor.www.adapter.msg.MsgLikeAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class LikeFragment : BaseListFragment<LikeMeBean, MsgLikeAdapter>() {
    override fun createAdapter(): MsgLikeAdapter {
        return MsgLikeAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // The refresh comes after super.initRecyclerView(), so it runs on a list the base class
        // has already prepared.
        refreshData(true)
    }

    override fun loadData(page: Int) {
        // The list is loaded 20 items per page. If zanList returns null, the ?. chain makes no
        // request and leaves the view as it is.
        IMUtil.zanList(page, 20)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                //执行网络请求之前的工作(例如显示一个Dialog)
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
            }
            ?.subscribe(object : CommonObserver<Response<IJResponse<List<LikeMeBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<LikeMeBean>>>) {
                    val code = response.code()
                    // Retrofit gives a 204 no body, so body and total are null and the empty view is
                    // shown.
                    if (code == 200 || code == 201 || code == 204) {
                        val body = response.body()
                        val dataList = body?.result
                        // A non-null total means success even when it is 0. For example, total 0
                        // with an empty result calls showDataSuccess(0, emptyList) rather than
                        // showNoDataView.
                        val total = body?.meta?.pagination?.total
                        when {
                            total == null -> showNoDataView()
                            else -> showDataSuccess(total, dataList)
                        }
                    } else {
                        // The text comes from the body's message when the body matches the checked
                        // type. Otherwise it falls back to the HTTP reason phrase, which is the
                        // usual result because Retrofit gives no body() for non-2xx codes.
                        val msg = when (code) {
                            401 -> {
                                val body = response.body()
                                if (body is IJResponse<*>) {
                                    body.message
                                } else
                                    response.message()
                            }
                            429, 500, 400, 403, 404 -> {
                                val body = response.body()
                                if (body is IJResponse<*>) {
                                    body.message
                                } else
                                    response.message()
                            }
                            else -> {
                                val body = response.body()
                                if (body is BaseResponse) {
                                    body.message
                                } else
                                    response.message()
                            }
                        }
                        // The failure view is shown before the toast, just as in onFailure below.
                        showDataFailure()
                        ToastUtils.showShort(context, msg)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    showDataFailure()
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean = false
            })
    }

}
