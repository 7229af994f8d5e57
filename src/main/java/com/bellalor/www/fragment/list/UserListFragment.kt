/*
 * Searches users by keyword, shows the matches as a vertical paged list of twenty per page through
 * CommonUtil.searchUser, and opens ShopUserActivity when a user is tapped. search stores the
 * keyword and restarts loading with refreshData(true). Every page request sends the current
 * keyWord. Inside SearchActivity nothing loads until search is called. Each response is handled by
 * HTTP status: success codes fill the list, and other codes show the failure state and a toast.
 */
package com.bellalor.www.fragment.list

import android.annotation.SuppressLint
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.www.activity.search.SearchActivity
import com.bellalor.www.activity.store.ShopUserActivity
import com.bellalor.www.adapter.list.UserListAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

@SuppressLint("CheckResult")
class UserListFragment : BaseListFragment<UserInfoBean, UserListAdapter>() {
    /**
     * 关键字
     */
    var keyWord: String? = null

    /**
     * 设置关键字，并搜索
     */
    fun search(text: String?) {
        // Null and empty input both become an empty string. After the first search the keyword
        // sent is therefore never null, and only loads made before any search send null.
        keyWord = if (text.isNullOrEmpty()) "" else text
        refreshData(true)
    }

    override fun createAdapter(): UserListAdapter {
        return UserListAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(LinearLayoutManager.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Inside SearchActivity no load runs until search is called with a keyword. Elsewhere the
        // first page loads at once with a null keyword.
        if (activity !is SearchActivity) {
            refreshData(true)
        }
        // position indexes mList directly, so the adapter must show mList in the same order. The
        // tapped user's userId is passed on as the "userId" extra.
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, ShopUserActivity::class.java)
            intent.putExtra("userId", mList[position].userId)
            startActivity(intent)
        }
    }

    override fun loadData(page: Int) {
        // The request runs on the io thread and results return on the main thread. A null from
        // searchUser means no request is made and no callback runs.
        CommonUtil
            .searchUser(keyWord, page, 20)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {

            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {

            }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<List<UserInfoBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<UserInfoBean>>>) {
                    when (response.code()) {
                        200, 201, 204 -> {
                            val body = response.body()
                            val total = body?.meta?.pagination?.total
                            val list = body?.result
                            // Without a pagination total the no-data view is shown, whatever
                            // result holds.
                            if (total == null) showNoDataView() else showDataSuccess(
                                total,
                                list
                            )
                        }
                        else -> {
                            // Retrofit parses no body for non-2xx codes, so these branches usually
                            // fall back to response.message(). A 2xx code outside 200, 201 and
                            // 204, such as 202, lands in the inner else with a body, and its
                            // message is used only if that body is a BaseResponse.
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

                // The observer's error text is shown unchanged after the list enters its failure
                // state.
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
