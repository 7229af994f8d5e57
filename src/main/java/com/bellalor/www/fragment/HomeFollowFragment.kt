/*
 * Shows a paged, vertical list of notes from followed users. Tapping a row opens
 * NoteDetailActivity for that note. initRecyclerView starts the first load with refreshData(true).
 * loadData(currentPage) requests one page of 20 notes and reports the outcome through
 * showDataSuccess, showNoDataView or showDataFailure. It also shows a toast on every error path.
 */
package com.bellalor.www.fragment

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.note.NoteDetailBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.www.activity.note.NoteDetailActivity
import com.bellalor.www.adapter.FollowListAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class HomeFollowFragment : BaseListFragment<NoteDetailBean, FollowListAdapter>() {

    override fun createAdapter(): FollowListAdapter {
        // The adapter gets the same mList, so the click position used below indexes the data that
        // is actually on screen.
        return FollowListAdapter(mList, activity)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // This runs after super.initRecyclerView(), so the first load starts only once the base
        // setup is complete.
        refreshData(true)
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val intent = Intent(activity, NoteDetailActivity::class.java)
            intent.putExtra("noteId", mList[position].noteId)
            startActivity(intent)
        })
    }

    override fun loadData(currentPage: Int) {
        // If followNoteList returns null, the safe-call chain stops here. Nothing is subscribed,
        // so none of the success, empty or failure views is shown. The subscribeOn nearest the
        // source wins, so the request runs on the io scheduler. observeOn delivers results on the
        // main thread, where the views can be touched.
        NoteUtil.followNoteList(currentPage, 20)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { }
                ?.subscribe(object : CommonObserver<Response<IJResponse<List<NoteDetailBean>>>>() {
                    override fun onSuccess(response: Response<IJResponse<List<NoteDetailBean>>>) {
                        // 200, 201 and 204 all count as success. For example, a 204 with no body
                        // gives a null total, so it shows the no-data view.
                        when (response.code()) {
                            200, 201, 204 -> {
                                val body = response.body()
                                val list = body?.result
                                val meta = body?.meta
                                val total = meta?.pagination?.total
                                // The empty state depends only on the pagination total. If total
                                // is present but result is null, showDataSuccess receives a null
                                // list.
                                if (total == null) {
                                    showNoDataView()
                                } else {
                                    showDataSuccess(
                                        total,
                                        list
                                    )
                                }
                            }
                            // All three error branches below do the same thing: show the failure
                            // view and toast a message. Retrofit leaves body() null for non-2xx
                            // codes, so in practice these toasts show the HTTP status message from
                            // response.message().
                            429, 500, 400 -> {
                                showDataFailure()
                                ToastUtils.showShort(context, if (response.body() != null) response.body()?.message else response.message())
                            }
                            401 -> {
                                showDataFailure()
                                ToastUtils.showShort(context, if (response.body() != null) response.body()?.message else response.message())
                            }
                            403, 404 -> {
                                showDataFailure()
                                ToastUtils.showShort(context, if (response.body() != null) response.body()?.message else response.message())
                            }
                            else -> {
                                showDataFailure()
                                // This branch uses the body's message only when the body is a
                                // BaseResponse. Otherwise it falls back to the HTTP status
                                // message.
                                ToastUtils.showShort(context, if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message())
                            }
                        }
                    }

                    // Errors that CommonObserver reports here, rather than as a response, also end
                    // in the failure view, with the given message toasted.
                    override fun onFailure(errorMsg: String?) {
                        showDataFailure()
                        ToastUtils.showShort(context, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
    }

}
