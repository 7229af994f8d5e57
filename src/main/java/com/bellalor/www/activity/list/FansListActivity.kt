/*
 * Shows one paginated list screen of users that serves two modes, chosen by the "type" intent
 * extra: with no type it loads fans, otherwise the accounts being followed. The base list activity
 * drives paging through loadData, and this class answers each page with showDataSuccess or
 * showDataFailure. Taps on an item's follow buttons go through cancelOrStar, which on success
 * reloads the list from the server. The type must be read in initView before the base setup runs,
 * since createAdapter, the title and loadData all branch on it.
 */
package com.bellalor.www.activity.list

import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseListActivity
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.R
import com.bellalor.www.adapter.list.FansListAdapter
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 粉丝列表
 */
class FansListActivity : BaseListActivity<FansBean, FansListAdapter>() {
    /**
     * 类型（为空时显示粉丝列表，否则显示关注列表）
     */
    var type: String? = null

    /**
     * The adapter's flag is true exactly when type is non-empty, i.e. in the following-list mode.
     */
    override fun createAdapter(): FansListAdapter {
        return FansListAdapter(mList, !type.isNullOrEmpty())
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Both the followed and the follow button send the same request, so one call toggles the
        // relationship whichever state the row shows.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter?.getItem(position) as FansBean
            when (view?.id) {
                R.id.btn_has_follow -> {//已关注
                    cancelOrStar(bean.userId)
                }
                R.id.btn_follow -> {//去关注
                    cancelOrStar(bean.userId)
                }
            }
        }
    }

    /**
     * 取消或关注用户
     * @param fanUserId Long?
     */
    private fun cancelOrStar(fanUserId: Long?) {
        // A null user id skips the request entirely, so the tap does nothing.
        fanUserId?.let {
            PersonalCenterUtil.cancelOrStar(fanUserId)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun onSuccess(response: Response<BaseResponse>) {
                            val code = response.code()
                            // Only 200, 201 and 204 count as success; anything else ends in a
                            // toast. The item is not edited in place: refreshData(true) refetches
                            // the list, so the new follow state comes from the server.
                            if (code == 200 || code == 201 || code == 204) {
                                refreshData(true)
                            } else {
                                val msg: String?
                                val body = response.body()
                                // The body is declared as BaseResponse, so this test only checks
                                // that a body was parsed; without one, Retrofit's HTTP reason
                                // phrase is shown instead.
                                msg = if (body is BaseResponse) {
                                    body.message
                                } else {
                                    response.message()
                                }
                                ToastUtil.toastShort(this@FansListActivity, msg)
                            }
                        }

                        // This observer returns true here, while both list loads return false.
                        override fun isHideToast(): Boolean {
                            return true
                        }

                        // Transport or parsing errors reach here rather than onSuccess; only a
                        // toast is shown and the list is left as it is.
                        override fun onFailure(errorMsg: String?) {
                            ToastUtil.toastShort(this@FansListActivity, errorMsg)
                        }
                    })
        }
    }

    override fun initView() {
        // Assigned before super.initView() so the adapter and the first load see the final mode.
        type = intent.getStringExtra("type")
        super.initView()
        setTitle(if (type.isNullOrEmpty()) "粉丝列表" else "关注列表")
    }


    /**
     * The first page is requested as soon as the screen's data setup runs.
     */
    override fun initData() {
        refreshData(true)
    }

    override fun loadData(page: Int) {
        // An empty string is treated like a missing extra, so both fall back to the fans list.
        if (type.isNullOrEmpty()) {
            // The page size is fixed at 20; the base class supplies the page number.
            PersonalCenterUtil.fansList(page, 20)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { }
                    ?.subscribe(object : CommonObserver<Response<IJResponse<List<FansBean>>>>() {
                        override fun onSuccess(response: Response<IJResponse<List<FansBean>>>) {
                            val code = response.code()
                            if (code == 200 || code == 201 || code == 204) {
                                val body = response.body()
                                if (body != null) {
                                    // The total comes from meta.pagination, not from the list
                                    // size; for example a total of 45 with 20 records in this page
                                    // is passed unchanged to showDataSuccess.
                                    val total = body.meta?.pagination?.total
                                    val recordsList = body.result
                                    // When the body or its total is missing, neither
                                    // showDataSuccess nor showDataFailure is called for this page.
                                    if (total != null) {
                                        showDataSuccess(total, recordsList)
                                    }
                                }
                            } else {
                                val msg: String?
                                val body = response.body()
                                // For 400, 401, 403, 404, 429 and 500 the server's message field
                                // is preferred when a body exists; for example a 500 with no body
                                // shows the HTTP reason phrase.
                                msg = when (code) {
                                    429, 500, 400, 401, 403, 404 -> if (body != null) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                    else -> {
                                        if (body is BaseResponse) {
                                            body.message
                                        } else {
                                            response.message()
                                        }
                                    }
                                }
                                // showDataFailure runs before the toast so the list leaves its
                                // loading state whatever the message.
                                showDataFailure()
                                ToastUtils.showShort(this@FansListActivity, msg)
                            }
                        }

                        override fun isHideToast(): Boolean {
                            return false
                        }

                        // Network or conversion errors also end the page load as a failure, with
                        // the error text as the toast.
                        override fun onFailure(errorMsg: String?) {
                            showDataFailure()
                            ToastUtils.showShort(this@FansListActivity, errorMsg)
                        }
                    })
        } else {
            // Same flow as the fans branch, but against the following endpoint with the same page
            // size of 20.
            PersonalCenterUtil.starsList(page, 20)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { }
                    ?.subscribe(object : CommonObserver<Response<IJResponse<List<FansBean>>>>() {
                        override fun onSuccess(response: Response<IJResponse<List<FansBean>>>) {
                            val code = response.code()
                            if (code == 200 || code == 201 || code == 204) {
                                val body = response.body()
                                if (body != null) {
                                    val total = body.meta?.pagination?.total
                                    val recordsList = body.result
                                    if (total != null) {
                                        showDataSuccess(total, recordsList)
                                    }
                                }
                            } else {
                                val msg: String?
                                val body = response.body()
                                msg = when (code) {
                                    // The message is chosen in the same way as in the fans branch.
                                    429, 500, 400, 401, 403, 404 -> if (body != null) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                    else -> {
                                        if (body is BaseResponse) {
                                            body.message
                                        } else {
                                            response.message()
                                        }
                                    }
                                }
                                showDataFailure()
                                ToastUtils.showShort(this@FansListActivity, msg)
                            }
                        }

                        override fun isHideToast(): Boolean {
                            return false
                        }

                        override fun onFailure(errorMsg: String?) {
                            // Same failure path as the fans branch.
                            showDataFailure()
                            ToastUtils.showShort(this@FansListActivity, errorMsg)
                        }
                    })
        }

    }

}
