/*
 * Shows the wallet screen: the balance from the "balance" intent extra, a withdraw button and a
 * paged list of RecordBean entries fetched ten at a time. initData starts two separate requests:
 * loadData for page 1, and transCount, which refreshes the shown balance. Pull-to-refresh sets
 * mPage to 1 and load-more increments it before calling loadData, so mPage must be set before each
 * request. showDataSuccess then reads mPage to decide whether to clear mList or append to it.
 * mList is shared with PurseListAdapter, and mTotal holds the server's total, which decides
 * whether more pages remain.
 */
package com.bellalor.www.activity.trade

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseEmptyView
import com.bellalor.common.bean.trans.TransCountBean
import com.bellalor.common.bean.wallet.RecordBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.http.utils.WalletUtil
import com.bellalor.www.R
import com.bellalor.www.activity.user.WithdrawActivity
import com.bellalor.www.adapter.PurseListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class MinePurseActivity : BaseActivity() {
    private var mAdapter: PurseListAdapter? = null
    /**
     * Mutated in place and never reassigned; each change is followed by notifyDataSetChanged on
     * the adapter built from it.
     */
    private val mList = ArrayList<RecordBean>()
    /**
     * Page number, starting at 1, sent to WalletUtil.records; it is changed before loadData runs,
     * not after a response arrives.
     */
    private var mPage = 1
    /**
     * Total count reported by the server; reset to 0 on each successful page and set again only
     * when that page's list is non-null.
     */
    private var mTotal = 0
    private var balance: String? = null

    override fun initView() {
        title = "我的钱包"

        // Shown until transCount answers, and also what the withdraw button forwards.
        balance = intent.getStringExtra("balance")
        findViewById<TextView>(R.id.tv_user_balance).text = "¥$balance"
        findViewById<RoundTextView>(R.id.tv_withdrawals).setOnClickListener {
            ActivityHelper.jumpToActivityForParams(this@MinePurseActivity, WithdrawActivity::class.java, "balance", balance, 1)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Restarts at page 1 without opening a dialog here, although loadData still opens its
            // own in doOnSubscribe.
            refreshDataNoProgress(true)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // Clears any no-more-data state set by showDataFailure or by the last page before the
            // next page is requested.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(false)
            refreshData(false)
        }

        this.mAdapter = PurseListAdapter(mList)
        mAdapter?.emptyView = BaseEmptyView(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.purse_layout
    }

    override fun initData() {
        loadData()

        // Runs alongside loadData, so two progress dialog show and dismiss pairs can overlap.
        PersonalCenterUtil.transCount()
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    // The second subscribeOn, to the main thread, sits below doOnSubscribe, so
                    // this runs on the main thread while the request itself is subscribed on io.
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<IJResponse<TransCountBean>>>() {
                    override fun isHideToast(): Boolean = false
                    override fun onSuccess(response: Response<IJResponse<TransCountBean>>) {
                        when (response.code()) {
                            // A 204 has no body; the balance held so far then stays.
                            200, 201, 204 -> {
                                val body = response.body()
                                balance = body?.result?.balance ?: balance
                                findViewById<TextView>(R.id.tv_user_balance).text = "¥$balance"
                            }
                            429, 500, 400 -> {
                                val model = response.body()
                                // With no parsed body, the HTTP status message is shown instead.
                                val errorMessage = if (model != null) model.message else response.message()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                            401 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                            403, 404 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                            else -> {
                                val model = response.body()
                                // For any other code, the body's message is used only when the
                                // body is a BaseResponse.
                                val errorMessage = if (model is BaseResponse) {
                                    model.message
                                } else {
                                    response.message()
                                }
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showShort(this@MinePurseActivity, errorMsg)
                    }
                })
    }

    private fun loadData() {
        // Requests page mPage with a page size of ten; mPage must already hold the wanted page.
        WalletUtil.records(mPage, 10)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<IJResponse<List<RecordBean>>>>() {
                    override fun isHideToast(): Boolean = false
                    override fun onSuccess(response: Response<IJResponse<List<RecordBean>>>) {
                        when (response.code()) {
                            200, 201, 204 -> {
                                val body = response.body()
                                val totalCount = body?.meta?.pagination?.total
                                val list = body?.result
                                // When pagination total is missing, mList is left as it was: the
                                // refresh and load-more end and the empty view is shown.
                                if (totalCount == null) {
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                    showNoDataView()
                                } else {
                                    showDataSuccess(totalCount, list)
                                }
                            }
                            429, 500, 400 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                // Each error path ends the refresh, marks no more data and shows
                                // the empty view, while mPage keeps the value it was set to before
                                // the request.
                                showDataFailure()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                            401 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                showDataFailure()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                            403, 404 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                showDataFailure()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                            else -> {
                                val model = response.body()
                                val errorMessage = if (model is BaseResponse) {
                                    model.message
                                } else {
                                    response.message()
                                }
                                showDataFailure()
                                ToastUtils.showShort(this@MinePurseActivity, errorMessage)
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        showDataFailure()
                        ToastUtils.showShort(this@MinePurseActivity, errorMsg)
                    }
                })
    }

    /** 刷新数据不显示进度条 */
    private fun refreshDataNoProgress(isRefresh: Boolean) {
        // Refresh goes back to page 1 and hides the empty view until the new rows arrive.
        if (isRefresh) {
            mPage = 1
            if (mAdapter?.emptyView != null) {
                mAdapter?.emptyView?.visibility = View.INVISIBLE
            }
        } else {
            // Any other call advances to the next page.
            ++mPage
        }
        loadData()
    }

    /** 刷新数据 */
    private fun refreshData(isRefresh: Boolean) {
        // Same as refreshDataNoProgress, except that a refresh also opens the progress dialog
        // here.
        if (isRefresh) {
            mPage = 1
            if (mAdapter?.emptyView != null) {
                mAdapter?.emptyView?.visibility = View.INVISIBLE
            }
            showProgressDialog()
        } else {
            ++mPage
        }
        loadData()
    }

    private fun showDataSuccess(totalCount: Int, list: List<RecordBean>?) {

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        dismissProgressDialog()
        // Starting from 0 means a null list leaves mTotal at 0, which then ends paging below.
        mTotal = 0
        // Page 1 replaces the rows and later pages append to them.
        if (mPage == 1) {
            mList.clear()
        }
        if (list != null) {
            mTotal = totalCount
            mList.addAll(list)
        }
        // Example: with a total of 25 and pages of 10, sizes 10 and 20 are below 25, so load-more
        // stays on; page 3 brings 5, the size of 25 is not below 25, and paging ends. An empty or
        // null page also ends it.
        if (mList.size < mTotal && !list.isNullOrEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
        }
        mAdapter?.notifyDataSetChanged()

        // The empty view appears only when no rows remain after the merge; a refresh hid it.
        if (mList.isEmpty()) {
            showNoDataView()
        }
    }

    private fun showNoDataView() {
        // Only reveals the empty view; callers must end the refresh and load-more themselves.
        if (mAdapter?.emptyView != null) {
            mAdapter?.emptyView?.visibility = View.VISIBLE
        }
    }

    private fun showDataFailure() {
        // Ends both pull actions and shows the empty view even when mList still holds rows from
        // earlier pages.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
        dismissProgressDialog()
        if (mAdapter?.emptyView != null) {
            mAdapter?.emptyView?.visibility = View.VISIBLE
        }
    }
}
