/*
 * Shows the reviews of one order in a list that pages ten items at a time, under a header filled
 * from the launching intent. Pull-to-refresh and load-more both set mPage, back to 1 or one
 * higher, and then call loadData, which requests that page for the order number in no. A 2xx reply
 * goes to showDataSuccess, which replaces or extends mList, keeps mTotal and tells the refresh
 * layout whether more pages remain. Any other reply, or a failed request, goes to showDataFailure.
 * These calls share mPage, mList and mTotal, and mList is the adapter's backing list.
 */
package com.bellalor.www.activity.user.order

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseEmptyView
import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.OrderUtil
import com.bellalor.www.R
import com.bellalor.www.adapter.list.OrderCommentListAdapter
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import com.gardalix.rxhttputils.observer.CommonObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_comment.*
import retrofit2.Response

class OrderCommentActivity : BaseActivity() {

    /**
     * Server-reported total from the last successful reply; it is 0 when that reply had no result
     * list, which stops further load-more.
     */
    private var mTotal: Int = 0
    private var mAdapter: OrderCommentListAdapter? = null
    /**
     * Handed to the adapter once in initView, so it is changed in place and never replaced;
     * notifyDataSetChanged must follow each change.
     */
    private val mList: MutableList<CommentBean> = mutableListOf()

    private var no: String? = null
    /**
     * 1-based page number sent with each request; refresh resets it to 1 and load-more increments
     * it before the request.
     */
    private var mPage: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_order_comment
    }

    override fun initView() {
        setTitle("评价详情")
        no = intent.getStringExtra("no")

        val pic = intent.getStringExtra("pic")
        val title = intent.getStringExtra("title")
        val time = intent.getStringExtra("time")

        GlideImageLoader().loadImage(this, iv_product, pic)
        tv_product_name.text = title
        tv_product_time.text = "交易完成时间：$time"

        smartRefreshLayout.setOnRefreshListener {
            refreshDataNoProgress(true)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Clears the layout's no-more-data flag before the next page is fetched.
            smartRefreshLayout.setNoMoreData(false)
            refreshData(false)
        }
        // The empty view belongs to the adapter, and showNoDataView, showDataFailure and a refresh
        // change its visibility directly.
        mAdapter = OrderCommentListAdapter(mList)

        mAdapter?.emptyView = BaseEmptyView(this)
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {
        // Requests page mPage with a page size of 10. The request runs on the io scheduler, while
        // the progress dialog and all callbacks run on the main thread. The dialog is dismissed
        // when the stream ends either way.
        OrderUtil.comments(
                no,
                mPage, 10
        )
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe({ showProgressDialog() })
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<IJResponse<List<CommentBean>>>>() {

                    override fun onSuccess(response: Response<IJResponse<List<CommentBean>>>) {
                        val message = when (response.code()) {
                            200, 201, 204 -> {

                                val body = response.body()
                                val total = body?.meta?.pagination?.total
                                val data = body?.result
                                // A 2xx reply with no pagination total ends the refresh and
                                // load-more, shows the empty view and leaves the list as it was.
                                if (total == null) {
                                    smartRefreshLayout.finishRefresh()
                                    smartRefreshLayout.finishLoadMore()
                                    showNoDataView()
                                } else
                                    showDataSuccess(total, data)
                                return
                            }
                            // These codes pick a message from the body or from the HTTP status
                            // text, then fall through to showDataFailure below.
                            400, 403, 404 -> if (response.body() != null) response.body()!!.message else response.message()
                            500 -> if (response.body() != null) response.body()!!.message else response.message()
                            429 -> if (response.body() != null) response.body()!!.message else response.message()
                            401 -> if (response.body() != null) response.body()!!.message else response.message()
                            else -> if (response.body() is BaseResponse) {
                                val error = response.body() as BaseResponse
                                error.message
                            } else {
                                response.message()
                            }
                        }
                        showDataFailure()
                    }

                    override fun onFailure(errorMsg: String?) {
                        showDataFailure()
                    }

                    override fun isHideToast(): Boolean = false
                })
    }

    private fun refreshDataNoProgress(refresh: Boolean) {
        if (refresh) {
            mPage = 1
            // A refresh hides the empty view until the reply decides whether it is needed.
            mAdapter?.emptyView?.visibility = View.INVISIBLE
        } else {
            mPage++
        }
        loadData()
    }

    /**
     * Same page handling as refreshDataNoProgress; load-more calls it with false, so each
     * load-more advances the page by one.
     */
    private fun refreshData(refresh: Boolean) {
        if (refresh) {
            mPage = 1
            mAdapter?.emptyView?.visibility = View.INVISIBLE
        } else {
            mPage++
        }
        loadData()
    }

    /**
     * 成功后，加载界面
     */
    private fun showDataSuccess(count: Int, data: List<CommentBean>?) {
        smartRefreshLayout.finishRefresh()
        // mTotal stays 0 when the reply has no result list, so the check below then reports no
        // more data.
        mTotal = 0
        if (mPage == 1) {
            mList.clear()
        }
        if (data != null) {
            mTotal = count
            mList.addAll(data)
        }
        // More pages remain only while fewer items are held than the total and this page was
        // non-empty. For example, with a total of 25, page 1 adds 10 (10 < 25, more remain), and
        // page 3 adds 5 (25 is not below 25, no more).
        if (mList.size < mTotal && !data.isNullOrEmpty()) {
            smartRefreshLayout.finishLoadMore()
        } else {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        }
        mAdapter?.notifyDataSetChanged()
        // An empty list after a successful page shows the empty view; otherwise the view keeps its
        // current visibility.
        if (mList.isEmpty()) {
            showNoDataView()
        }
    }

    /**
     * 暂无数据
     */
    private fun showNoDataView() {
        mAdapter?.emptyView?.visibility = View.VISIBLE
    }

    /**
     * Any failure marks the list as having no more data and shows the empty view, even when
     * earlier pages are still in mList.
     */
    private fun showDataFailure() {
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMoreWithNoMoreData()
        mAdapter?.emptyView?.visibility = View.VISIBLE
    }
}
