/*
 * Shows a paged list of the user's orders, either bought or sold depending on the "isSell" intent
 * extra. initData reads the flag, passes it to the adapter, wires the row click listener and then
 * starts the first refresh. The base list class calls loadData with a page number; loadData picks
 * the buy or sell request, runs it off the main thread with a progress dialog, and reports the
 * total and items back, or shows a failure or empty view. Tapping a row opens order details with
 * request code 100, and an OK result from there reloads the list.
 */
package com.bellalor.www.activity.trade

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellalor.common.BaseListActivity
import com.bellalor.common.bean.trans.SellBeanItem
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.activity.user.order.OrderDetailsActivity
import com.bellalor.www.adapter.TradeListAdapter
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 交易列表
 */
class TradeListActivity : BaseListActivity<SellBeanItem, TradeListAdapter>() {

    private var isSell = true

    override fun initData() {
        // A missing extra gives false, so the bought list is shown unless the caller passes true;
        // the field's initial true is replaced here before any load.
        isSell = intent.getBooleanExtra("isSell", false)
        setTitle(if (!isSell) "我买入的" else "我卖出的")
        // The adapter gets the same flag so its rows match the chosen list.
        mAdapter?.isSell = isSell
        mAdapter?.listener = object : TradeListAdapter.TradeOnClickListener {
            // Cancel and status taps do the same as a row tap: they open the order details.
            override fun onClickCancel(item: SellBeanItem?) {
                onClickItem(item)
            }

            override fun onClickStatus(item: SellBeanItem?) {
                onClickItem(item)
            }

            override fun onClickItem(item: SellBeanItem?) {
                var intent = Intent()
                intent.setClass(this@TradeListActivity,OrderDetailsActivity::class.java)
                intent.putExtra("no",item?.no)
                // Request code 100 is the one onActivityResult checks before reloading.
                startActivityForResult(intent,100)
                ActivityHelper.anim(this@TradeListActivity,1)
            }
        }
        // The first load starts only after the flag is set, so loadData picks the right request.
        refreshData(true)
    }

    override fun createAdapter(): TradeListAdapter = TradeListAdapter(mList)

    override fun setLayoutManager() = setLinearLayoutManager(LinearLayoutManager.VERTICAL)

    override fun loadData(page: Int) {
        // If the request is null, the safe-call chain does nothing, and no success, failure or
        // empty view is shown.
        var request: Observable<Response<IJResponse<List<SellBeanItem>>>>?
        if (!isSell) {
            // Both requests ask for 20 items per page.
            request = PersonalCenterUtil.myBuys(page,20)
        } else {
            request = PersonalCenterUtil.mySells(page,20)
        }
        // The first subscribeOn puts the network call on the IO scheduler; the second one, placed
        // after doOnSubscribe, makes the progress dialog show on the main thread; doFinally hides
        // it after success, error or disposal.
        request?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<List<SellBeanItem>>>>() {

                override fun onSuccess(response: Response<IJResponse<List<SellBeanItem>>>) {
                    // Only 200, 201 and 204 count as success. A 204 reply has no body, so total
                    // comes out null and the empty view is shown.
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
                        ToastUtils.showShort(this@TradeListActivity,msg)
                        return
                    } else {
                        var body = response.body()
                        val total = body?.meta?.pagination?.total
                        val list = body?.result
                        // A missing pagination total shows the empty view even if the result list
                        // has items; otherwise the base class gets the total for paging.
                        if (total == null) showNoDataView() else showDataSuccess(total,list)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    showDataFailure()
                    ToastUtils.showShort(this@TradeListActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the details screen reloads the list.
        if (requestCode==100 && resultCode==RESULT_OK) {
            refreshData(true)
        }
    }

}
