/*
 * Shows the comments on one note as a paged vertical list, and lets the user reply to a comment or
 * like it. The note id goes from the constructor into the fragment arguments, and loadData and
 * addComment read it back from there. initRecyclerView wires the item click handling and asks for
 * the first load. loadData fetches pages of 20 and hands them to the base list helpers. Replies go
 * through addComment and likes through NoteUtil.likeComment, and each one calls refreshData(true)
 * when the server answers 200, 201 or 204, so the list is reloaded from the server.
 */
package com.bellalor.www.activity.note.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.note.CommentBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.www.R
import com.bellalor.www.adapter.note.NoteCommentAdapter
import com.bellalor.www.dialog.CommentDialog
import com.gardalix.base.utils.SoftInputUtils
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class NoteCommentListFragment(noteId: Long? = null) : BaseListFragment<CommentBean, NoteCommentAdapter>() {
    /**
     * Kept in the arguments, so that a fragment the system recreates has it too. Stays 0 when the
     * constructor gets a null noteId, so loadData and addComment then send 0 as the note id.
     */
    private val noteId: Long get() = arguments?.getLong("noteId") ?: 0

    /**
     * Inside init the name noteId means the nullable constructor parameter, not the property
     * getter below. A null id leaves the arguments unset.
     */
    init {
        if (noteId != null) {
            arguments = Bundle().apply { putLong("noteId", noteId) }
        }
    }

    /**
     * The adapter wraps the same mList that the click handler indexes by position, so a tapped
     * position maps straight to its CommentBean.
     */
    override fun createAdapter(): NoteCommentAdapter {
        return NoteCommentAdapter(mList);
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL);
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // This changes the background of the whole activity window, not only this fragment's view.
        activity?.window?.setBackgroundDrawableResource(R.color.white)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = mList.get(position)
            // Tapping the comment body or the reply label opens a dialog. On commit, the tapped
            // comment's user_id (null stays null) is sent as the parentId of the new comment.
            if (view.id == R.id.tv_comment_body || view.id == R.id.tv_replay_comment) {
                CommentDialog(requireContext()).apply {
                    setCommentDialogListener(object : CommentDialog.CommentDialogListener {
                        override fun commit(result: String) {
                            addComment(bean.user_id?.toLong(), result)
                        }

                    })
                    show()
                }
                // The keyboard is opened right after the dialog is shown, so the user can type at
                // once.
                SoftInputUtils.openKeybord(activity)
            } else if (view.id == R.id.iv_like) {
                // A comment with no commentId can't be liked, so the tap does nothing.
                bean.commentId?.let {
                    showProgressDialog()
                    // The closest subscribeOn puts the request on the io scheduler, and observeOn
                    // brings the callbacks back to the main thread so they can touch views.
                    // doFinally hides the progress dialog on success, on error or on dispose.
                    NoteUtil.likeComment(it)
                            ?.subscribeOn(Schedulers.io())
                            ?.doOnSubscribe { }
                            ?.subscribeOn(AndroidSchedulers.mainThread())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.doFinally { dismissProgressDialog() }
                            ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                                override fun onSuccess(response: Response<BaseResponse>) {
                                    // Only 200, 201 and 204 count as success. Any other code shows
                                    // a toast and leaves the list as it is.
                                    when (response.code()) {
                                        200, 201, 204 -> {
                                            refreshData(true)
                                        }

                                        else -> {
                                            // A null body fails the is check, so the HTTP reason
                                            // phrase is used. For example, a 400 with no body
                                            // toasts response.message().
                                            val msg: String?
                                            if (response.body() is BaseResponse) {
                                                msg = response.body()!!.message
                                            } else {
                                                msg = response.message()
                                            }
                                            ToastUtil.toastShort(
                                                context,
                                                msg
                                            )
                                        }
                                    }
                                }

                                override fun onFailure(errorMsg: String?) {
                                    ToastUtil.toastShort(
                                        context,
                                        errorMsg
                                    )
                                }

                                override fun isHideToast(): Boolean {
                                    return true
                                }
                            })
                }
            }
        }
        // The first load is requested only after the click listener is in place.
        refreshData(true)
    }

    override fun loadData(page: Int) {
        // Asks for the given page with 20 items per page. The note id is 0 if no id was stored in
        // the arguments.
        NoteUtil.comments(noteId, page, 20)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { }
                ?.subscribe(object : CommonObserver<Response<IJResponse<List<CommentBean>>>>() {
                    override fun onSuccess(response: Response<IJResponse<List<CommentBean>>>) {
                        var msg: String?
                        when (response.code()) {
                            200, 201, 204 -> {
                                val body = response.body()
                                val meta = body?.meta
                                val total = meta?.pagination?.total
                                val list: List<CommentBean>? = body?.result
                                // A missing pagination total shows the empty view even if result
                                // holds items. Otherwise total and the possibly null list go to
                                // showDataSuccess.
                                if (null == total) {
                                    showNoDataView()
                                } else {
                                    showDataSuccess(total, list)
                                }
                            }
                            // This branch and the 401 and 403/404 branches below all do the same
                            // thing. Each takes the body's message when a body exists, or the HTTP
                            // reason phrase otherwise, then shows the failure view and a toast. A
                            // body whose message is null toasts null.
                            429, 500, 400 -> {
                                if (response.body() != null) {
                                    msg = response.body()?.message
                                } else {
                                    msg = response.message()
                                }
                                showDataFailure()
                                ToastUtils.showShort(context, msg)
                            }
                            401 -> {
                                if (response.body() != null) {
                                    msg = response.body()?.message
                                } else {
                                    msg = response.message()
                                }
                                showDataFailure()
                                ToastUtils.showShort(context, msg)
                            }
                            403, 404 -> {
                                if (response.body() != null) {
                                    msg = response.body()?.message
                                } else {
                                    msg = response.message()
                                }

                                showDataFailure()
                                ToastUtils.showShort(context, msg)
                            }
                            else -> {
                                // Unlike the branches above, this one checks the body's type
                                // against BaseResponse instead of checking for null. A body that
                                // isn't a BaseResponse falls back to the reason phrase.
                                if (response.body() is BaseResponse) {
                                    msg = response.body()!!.message
                                } else {
                                    msg = response.message()
                                }
                                showDataFailure()
                                ToastUtils.showShort(context, msg)
                            }
                        }


                    }

                    override fun onFailure(errorMsg: String?) {
                        // Errors that never produced an HTTP response end here. They show the
                        // failure view and toast the observer's message.
                        showDataFailure()
                        ToastUtils.showShort(context, errorMsg)
                    }

                    // This observer returns false where the reply and like observers return true.
                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * Called from the reply dialog's commit. It posts body under this fragment's note, with
     * parentId as the dialog passed it. It shows a progress dialog that doFinally hides, and on
     * 200, 201 or 204 it reloads the list from the first page.
     */
    fun addComment(parentId: Long?, body: String) {
        showProgressDialog()
        NoteUtil.addComment(noteId, parentId, body)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        when (response.code()) {
                            200, 201, 204 -> {
                                refreshData(true)
                            }

                            else -> {
                                // The message is chosen the same way as in the like handler: the
                                // body's message when the body is a BaseResponse, or the HTTP
                                // reason phrase otherwise.
                                val msg: String?
                                if (response.body() is BaseResponse) {
                                    msg = response.body()!!.message
                                } else {
                                    msg = response.message()
                                }
                                ToastUtil.toastShort(
                                    context,
                                    msg
                                )
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.toastShort(context, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
    }
}
