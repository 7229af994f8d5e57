/*
 * Shows a paged list of buyer comments for one merchant, whose id comes from the launching intent.
 * initData asks BaseListActivity for the first refresh, and loadData fetches one page of 20 rows.
 * The request runs on the io scheduler and delivers its result on the main thread. Each response
 * either hands the total and rows to showDataSuccess or ends in showDataFailure with a toast.
 */
package com.bellalor.www.activity.store

import androidx.recyclerview.widget.RecyclerView

import com.bellalor.common.BaseListActivity
import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.adapter.list.CommentListAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CommentListActivity : BaseListActivity<CommentBean, CommentListAdapter>() {

    /**
     * 商家id
     */
    @get:JvmName("getUserId_2")
    var userId = -1L


    override fun createAdapter(): CommentListAdapter {
        return CommentListAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun initData() {
        setTitle("买家评价")
        userId = intent.getLongExtra("userId", -1)
        //首次加载数据
        refreshData(true)
    }

    override fun loadData(page: Int) {
        // The chain uses safe calls because businessComments returns a nullable value; if it is
        // null, no request is made and the list is left as it is.
        PersonalCenterUtil.businessComments(userId, page, 20)
            ?.subscribeOn(Schedulers.io())?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { }
            ?.subscribe(object : CommonObserver<Response<IJResponse<List<CommentBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<CommentBean>>>) {
                    val code = response.code()
                    // 200, 201 and 204 count as success. A 204 carries no body, so it reaches the
                    // no-data branch below.
                    if (code == 200 || code == 201 || code == 204) {
                        val bean = response.body()
                        //总条数
                        val total = bean?.meta?.pagination?.total
                        //数据集合
                        val dataList = bean?.result

                        // Total is null when the body, meta or pagination is missing; the refresh
                        // and load-more then end. dataList may still be null when total is set.
                        if (total == null) {
                            mRefreshLayout.finishRefresh()
                            mRefreshLayout.finishLoadMore()
                            showNoDataView()
                        } else {
                            showDataSuccess(total, dataList)
                        }
                    } else {
                        val body = response.body()
                        // Every other code picks its message the same way: the body's message if
                        // the body has the expected type, otherwise the HTTP reason phrase. The
                        // first two groups check for IJResponse and the rest check for
                        // BaseResponse. Example: a 500 whose body is an IJResponse toasts
                        // body.message.
                        val msg = when (code) {
                            403, 401, 404 -> {
                                when (body) {
                                    is IJResponse<*> -> {
                                        body.message
                                    }
                                    else -> {
                                        response.message()
                                    }
                                }
                            }
                            429, 500, 400 -> {
                                when (body) {
                                    is IJResponse<*> -> {
                                        body.message
                                    }
                                    else -> {
                                        response.message()
                                    }
                                }
                            }
                            else -> {
                                when (body) {
                                    is BaseResponse -> {
                                        body.message
                                    }
                                    else -> {
                                        response.message()
                                    }
                                }
                            }
                        }
                        showDataFailure()
                        ToastUtils.showShort(this@CommentListActivity, msg)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // Handled like a non-success code, using the message CommonObserver passes in.
                    showDataFailure()
                    ToastUtils.showShort(this@CommentListActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

            })
    }

}
