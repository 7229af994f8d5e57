/*
 * Shows one user's comments as a vertical paged list, twenty per page, fetched through
 * PersonalCenterUtil.storeComments. newInstance puts the id into the fragment arguments, and
 * loadData reads it on its first run. initRecyclerView starts the first load itself. Each response
 * is routed by HTTP status to showDataSuccess, showNoDataView or showDataFailure with a toast.
 */
package com.bellalor.www.fragment.list

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.adapter.list.OrderCommentListAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

@SuppressLint("CheckResult")
class StoreCommentFragment : BaseListFragment<CommentBean, OrderCommentListAdapter>() {
    /**
     * Stays null until loadData first reads it from the arguments, and is then reused for every
     * later page.
     */
    var userId: Long? = null

    companion object {
        fun newInstance(userId: Long?): StoreCommentFragment {
            return StoreCommentFragment().apply {
                arguments = Bundle(1).also {
                    // A null id stores no key, so loadData later gets Bundle.getLong's default of
                    // 0 rather than null.
                    userId?.let { id -> it.putLong("userId", id) }
                }
            }
        }
    }

    override fun createAdapter(): OrderCommentListAdapter {
        return OrderCommentListAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(LinearLayoutManager.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // The first page loads as soon as the list is set up, with no outside trigger.
        refreshData(true)
    }

    override fun loadData(page: Int) {
        // If arguments is null, userId stays null and is sent as is.
        if (userId == null) userId = arguments?.getLong("userId")
        // The request runs on the io thread named by the first subscribeOn, and observeOn brings
        // results back to the main thread for the view calls below. If storeComments returns null,
        // the safe calls skip the request and no callback runs.
        PersonalCenterUtil
            .storeComments(userId, page, 20)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {

            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {

            }
            ?.subscribe(object : CommonObserver<Response<IJResponse<List<CommentBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<CommentBean>>>) {
                    when (response.code()) {
                        200, 201, 204 -> {
                            val body = response.body()
                            val total = body?.meta?.pagination?.total
                            val list = body?.result
                            // A missing pagination total counts as empty even when result holds
                            // items. Otherwise total and the possibly null list go to
                            // showDataSuccess.
                            if (total == null) showNoDataView() else showDataSuccess(
                                total,
                                list
                            )
                        }
                        else -> {
                            // Retrofit parses no body for non-2xx codes, so for these errors the
                            // text usually falls back to the HTTP status message.
                            val message = when (response.code()) {
                                429, 500, 400, 401, 403, 404 -> {
                                    val body = response.body()
                                    if (body != null) body.message else response.message()
                                }
                                else -> {
                                    val body: Any? = response.body()
                                    if (body is BaseResponse) body.message else response.message()
                                }
                            }
                            showDataFailure()
                            ToastUtils.showShort(context, message)
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                    showDataFailure()
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

}
