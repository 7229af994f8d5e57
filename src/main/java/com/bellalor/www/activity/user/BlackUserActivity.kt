/*
 * Shows the user's paged blacklist and lets the user remove entries from it. initData sets the
 * title, starts the first load and attaches a child-click listener. Tapping a row opens a confirm
 * dialog; confirming sends a request for that row's user id, and a 200, 201 or 204 reply drops the
 * row from the local list without reloading. loadData fetches 20 entries per page with no progress
 * dialog. It hands the total and items to the base class, or shows a failure or empty view.
 */
package com.bellalor.www.activity.user

import androidx.recyclerview.widget.LinearLayoutManager
import com.bellalor.common.BaseListActivity
import com.bellalor.common.bean.user.BlackBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.adapter.BlackUserAdapter
import com.bellalor.www.dialog.CommonDialog
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 黑名单
 */
class BlackUserActivity : BaseListActivity<BlackBean,BlackUserAdapter>() {

    override fun initData() {
        setTitle("黑名单")
        refreshData(true)
        // The tapped position is kept and used after the dialog closes, both to read the user id
        // and to remove the row.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            CommonDialog.Builder(this)
                .setCancelText("再考虑下")
                .setCommitText("确定")
                .setTitle("是否从黑名单移除")
                .setCommonDialogListener(object : CommonDialog.CommonDialogListener {
                    // Cancel sends nothing and leaves the list as it is.
                    override fun cancel() {}
                    override fun commit() {
                        var userId = mList[position].userId
                        // A null user id sends no request and leaves the row in place.
                        if (userId!=null) {
                            // A progress dialog is shown on the main thread while this request
                            // runs and is hidden when it ends, however it ends.
                            PersonalCenterUtil.block(userId)
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnSubscribe { showProgressDialog() }
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doFinally { dismissProgressDialog() }
                                ?.subscribe(object :
                                    CommonObserver<Response<BaseResponse>>() {

                                    override fun onSuccess(response: Response<BaseResponse>) {
                                        // A 200, 201 or 204 reply removes the row; other statuses
                                        // show the body message or HTTP reason phrase.
                                        if (response.code()!=200 && response.code()!=201 && response.code()!=204) {
                                            var errorBody = response.body()
                                            var msg = if (errorBody != null) errorBody.message else response.message()
                                            ToastUtil.toastShort(this@BlackUserActivity,msg)
                                        } else {
                                            // Only the local list changes; the whole adapter is
                                            // redrawn rather than the one row, and no new page is
                                            // fetched.
                                            mList.removeAt(position)
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    }

                                    override fun onFailure(errorMsg: String?) {
                                        // On a network failure the row stays and the error text is
                                        // shown.
                                        ToastUtil.toastShort(this@BlackUserActivity,errorMsg)
                                    }

                                    override fun isHideToast(): Boolean {
                                        // Returns true, unlike loadData's observer, and this
                                        // observer shows its own toasts in onSuccess and
                                        // onFailure.
                                        return true
                                    }

                                })
                        }
                    }
                })
                .build()
                .show()
        }
    }

    override fun createAdapter(): BlackUserAdapter = BlackUserAdapter(mList)

    override fun setLayoutManager() = setLinearLayoutManager(LinearLayoutManager.VERTICAL)

    override fun loadData(page: Int) {

        // The subscribe and finally hooks are empty, so list loads show no progress dialog; the
        // page size is 20.
        PersonalCenterUtil.blackList(page,20)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<List<BlackBean>>>>() {

                override fun onSuccess(response: Response<IJResponse<List<BlackBean>>>) {
                    // Error handling matches the trade list: the body's message for 401 and the
                    // listed codes, for other codes only when the body is a BaseResponse, else the
                    // HTTP reason phrase.
                    if (response.code()!=200 && response.code()!=201 && response.code()!=204) {
                        val errorBody: IJResponse<*>? = response.body()
                        val msg: String?
                        when(response.code()) {
                            401 -> {
                                msg = if (errorBody != null) errorBody.message else response.message()
                            }
                            400, 403, 404, 429, 500 -> {
                                msg = if (errorBody != null) errorBody.message else response.message()
                            }
                            else -> {
                                msg = if (errorBody is BaseResponse) errorBody.message else response.message()
                            }
                        }
                        showDataFailure()
                        ToastUtils.showShort(this@BlackUserActivity,msg)
                        return
                    } else {
                        var body = response.body()
                        val total = body?.meta?.pagination?.total
                        val list = body?.result
                        // A missing pagination total ends the refresh and load-more and shows the
                        // empty view regardless of the result list.
                        if (total == null) { mRefreshLayout.finishRefresh(); mRefreshLayout.finishLoadMore(); showNoDataView() } else showDataSuccess(total,list)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // A failed request shows the failure view and the error text.
                    showDataFailure()
                    ToastUtils.showShort(this@BlackUserActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

            })
    }

}
