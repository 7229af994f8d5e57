/*
 * Shows a paged, vertical list of follow notifications and lets the user toggle following from
 * each row. loadData fetches 20 items per page through IMUtil.followList and reports to the base
 * list via showDataSuccess, showNoDataView or showDataFailure. A tap on either follow button of a
 * row passes that row's userId to cancelOrStar, which calls PersonalCenterUtil.cancelOrStar. On a
 * 2xx code it requests refreshData(true) instead of editing the row locally. Both requests
 * subscribe on the io scheduler and observe on the main thread, so callbacks and toasts run on the
 * UI thread.
 */
package com.bellalor.www.activity.message.fragment

import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.im.FollowMeBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.IMUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.R
import com.bellalor.www.adapter.msg.MsgFollowAdapter
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class FollowFragment : BaseListFragment<FollowMeBean, MsgFollowAdapter>() {
    override fun createAdapter(): MsgFollowAdapter {
        return MsgFollowAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // The refresh is requested and the child-click listener attached only after the base
        // setup, so mAdapter already exists when the listener is set.
        refreshData(true)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter?.getItem(position) as FollowMeBean
            // The handler does not tell the two buttons apart: tapping either one sends the same
            // cancelOrStar request for the row's userId. The current follow state is not read
            // here.
            when (view?.id) {
                R.id.btn_has_follow, R.id.btn_follow -> {
                    cancelOrStar(bean.userId)
                }
            }
        }
    }

    /**
     * The whole request sits inside let, so a null fanUserId sends nothing and shows neither a
     * toast nor a refresh.
     */
    private fun cancelOrStar(fanUserId: Long?) {
        fanUserId?.let {
            PersonalCenterUtil.cancelOrStar(it)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val code = response.code()
                        // On 200, 201 or 204 the body is not read. refreshData(true) is requested,
                        // so the list is loaded again with the changed follow state.
                        if (code == 200 || code == 201 || code == 204) {
                            refreshData(true)
                        } else {
                            // All three branches resolve the same way: a BaseResponse body's
                            // message if there is one, otherwise the HTTP reason phrase. Because
                            // Retrofit leaves body() null on non-2xx codes, response.message() is
                            // normally what gets shown.
                            val msg = when (code) {
                                401 -> {
                                    val body = response.body()
                                    if (body is BaseResponse) {
                                        body.message
                                    } else
                                        response.message()
                                }
                                429, 500, 400, 403, 404 -> {
                                    val body = response.body()
                                    if (body is BaseResponse) {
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
                            // A failed toggle only toasts, through ToastUtil rather than
                            // ToastUtils. It does not call showDataFailure, so the list already
                            // shown stays in place.
                            ToastUtil.toastShort(context, msg)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        // Errors reported as a string also leave the list untouched and only
                        // toast.
                        ToastUtil.toastShort(context, errorMsg)
                    }

                    override fun isHideToast(): Boolean = true
                })
        }
    }

    override fun loadData(page: Int) {
        // The page number comes from the caller and the size is fixed at 20. A null Observable
        // from followList means no request is made and no callback fires.
        IMUtil.followList(page, 20)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                //执行网络请求之前的工作(例如显示一个Dialog)
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
            }
            ?.subscribe(object : CommonObserver<Response<IJResponse<List<FollowMeBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<FollowMeBean>>>) {
                    val code = response.code()
                    // Retrofit gives a 204 no body, so body and total are null and the empty view is
                    // shown.
                    if (code == 200 || code == 201 || code == 204) {
                        val body = response.body()
                        val dataList = body?.result
                        // The branch depends only on whether total is null. For example, total 5
                        // with a null result still calls showDataSuccess(5, null), while a missing
                        // pagination block shows the empty view.
                        val total = body?.meta?.pagination?.total
                        when {
                            total == null -> showNoDataView()
                            else -> showDataSuccess(total, dataList)
                        }
                    } else {
                        // For 401 and the listed 4xx/5xx codes, an IJResponse body's message is
                        // used. For any other code, a BaseResponse body's message is used. When
                        // the body is neither type, the reason phrase from response.message() is
                        // used.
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
                        // Any non-2xx status ends the page load the same way a failed call does:
                        // the failure view, then a short toast.
                        showDataFailure()
                        ToastUtils.showShort(context, msg)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // Called with the observer's error text, for example when no response arrives
                    // at all.
                    showDataFailure()
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean = false
            })
    }

}
