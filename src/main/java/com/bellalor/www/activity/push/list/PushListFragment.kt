/*
 * Shows a paged, vertical list of ProductDetailBean rows related to brandId and lets the user
 * toggle a relation with a row's user. BaseListFragment asks loadData for each page, and loadData
 * passes the result back through showDataSuccess, showNoDataView or showDataFailure. A tap on a
 * row's tv_modify child runs cancelOrStar, and a successful cancelOrStar calls refreshData(true)
 * so the list reloads. Both requests fetch on the io scheduler and handle results on the main
 * thread.
 */
package com.bellalor.www.activity.push.list

import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.R
import com.bellalor.www.activity.push.PushListAdapter
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Vertical list of ProductDetailBean rows. Tapping a row's tv_modify child calls cancelOrStar
 * for that row's user and reloads the list on success.
 */
class PushListFragment : BaseListFragment<ProductDetailBean, PushListAdapter>() {
    /**
     * Filter passed unchanged to NoteUtil.selfRelation for every page; it may stay null.
     */
    var brandId: Long? = null
    override fun createAdapter(): PushListAdapter {
        // The adapter is built over mList itself, so rows change when the base class changes
        // mList.
        return PushListAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_modify) {
                // position indexes mList directly, and a row with no userInfo or userId gives
                // null, which cancelOrStar ignores.
                cancelOrStar(mList[position].userInfo?.userId)
            }
        }
    }

    /**
     * Does nothing for a null userId; otherwise it shows a progress dialog for the length of the
     * request and, on a 2xx result, reloads the list from the start.
     */
    private fun cancelOrStar(userId: Long?) {
        userId?.let {
            // The first subscribeOn sets the io thread for the request, and the later mainThread
            // subscribeOn makes doOnSubscribe, and so showProgressDialog, run on the main thread.
            PersonalCenterUtil.cancelOrStar(it)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { showProgressDialog() }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun isHideToast(): Boolean {
                        return true
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.toastShort(context, errorMsg)
                    }

                    override fun onSuccess(response: Response<BaseResponse>) {
                        val code: Int = response.code()
                        // Only 200, 201 and 204 count as success, and any other HTTP code goes to
                        // the toast branch.
                        if (code == 200 ||
                            code == 201 ||
                            code == 204
                        ) {
                            refreshData(true)

                        } else {
                            val body: BaseResponse? = response.body()
                            when (code) {
                                // Both branches do the same thing: show the server's message from
                                // the body, or else the HTTP status message.
                                400, 401, 403, 404, 429, 500 -> {
                                    val message =
                                        if (body is BaseResponse) body.message else response.message()
                                    ToastUtil.toastShort(context, message)
                                }
                                else -> {
                                    val message =
                                        if (body is BaseResponse) body.message else response.message()
                                    ToastUtil.toastShort(context, message)
                                }
                            }


                        }
                    }

                })


        }
    }

    override fun loadData(page: Int) {
        // Pages are always requested 20 rows at a time, and the page number comes from
        // BaseListFragment.
        NoteUtil.selfRelation(brandId, page, 20)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<List<ProductDetailBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<ProductDetailBean>>>) {
                    val code: Int = response.code()
                    if (code == 200 ||
                        code == 201 ||
                        code == 204
                    ) {

                        // A 2xx response with a null body leaves the list state untouched, so
                        // neither success nor failure is shown.
                        val body: IJResponse<List<ProductDetailBean>>? = response.body()
                        if (body != null) {
                            val totalCount = body.meta?.pagination?.total
                            val data: List<ProductDetailBean>? = body.result

                            // A missing pagination total is treated as an empty result even if
                            // result holds rows, for example total null with 3 rows still shows
                            // the no-data view.
                            if (totalCount == null) {
                                showNoDataView()
                                return
                            }
                            // data may be null here, and showDataSuccess gets it as is along with
                            // the total.
                            showDataSuccess(totalCount, data)
                        }

                    } else {
                        val body: IJResponse<List<ProductDetailBean>>? = response.body()
                        when (code) {
                            // Any non-2xx code marks the load as failed before the toast, and the
                            // 400 to 500 group does the same as the default branch.
                            400, 401, 403, 404, 429, 500 -> {
                                val message =
                                    if (body != null) body.message else response.message()
                                showDataFailure()
                                ToastUtils.showShort(context, message)
                            }
                            else -> {
                                val message =
                                    if (body != null) body.message else response.message()
                                showDataFailure()
                                ToastUtils.showShort(context, message)
                            }
                        }
                    }


                }

                override fun isHideToast() = false
                override fun onFailure(errorMsg: String?) {
                    // Errors that never reach an HTTP response, which come through onFailure, also
                    // put the list in its failure state.
                    showDataFailure()
                    ToastUtils.showShort(context, errorMsg)
                }
            }
            )

    }

}
