/*
 * Lists every comment on one note and lets the user post a new one. initView reads the note id
 * from the intent and wires the comment button to a CommentDialog. initData places a
 * NoteCommentListFragment built from that id into the layout. addComment posts the dialog's text
 * and, on a success status, asks the fragment to reload from the start. The fragment receives
 * noteId when it is created, so the id has to be read before initData runs.
 */
package com.bellalor.www.activity.note

import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.www.R
import com.bellalor.www.activity.note.fragment.NoteCommentListFragment
import com.bellalor.www.dialog.CommentDialog
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class NoteCommentListActivity : BaseActivity() {

    private var noteId: Long? = null
    private var noteCommentListFragment: NoteCommentListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_note_comment_list;
    }

    override fun initView() {
  
        setTitle("全部评论")
        // A missing extra yields 0L, so noteId is never null after this line.
        noteId = intent.getLongExtra("noteId" , 0L)
        findViewById<RoundTextView>(R.id.tv_comment).setOnClickListener {
            CommentDialog(this).apply {
                commentDialogListener = object : CommentDialog.CommentDialogListener{
                    override fun commit(content: String) {
                        addComment(content)
                    }
                }
            }.show()
        }
    }

    override fun initData() {
        noteCommentListFragment = NoteCommentListFragment(noteId)
        noteCommentListFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, it)
                .commitAllowingStateLoss()
        }
    }

    fun addComment(body: String) {
        // The later subscribeOn(mainThread) decides where doOnSubscribe runs, so the progress
        // dialog is shown on the main thread while the request itself still runs on io.
        NoteUtil.addComment(noteId, 0, body)?.subscribeOn(Schedulers.io())?.doOnSubscribe {
            showProgressDialog()
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.doFinally {
            dismissProgressDialog()
        }?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
            override fun onSuccess(t: Response<BaseResponse>) {
                if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                    noteCommentListFragment?.refreshData(true)
                } else {
                    // A null body fails the is-check, so the HTTP reason phrase from t.message()
                    // is shown instead.
                    val msg = if (t.body() is BaseResponse) t.body()!!.message else t.message()
                    ToastUtil.toastShort(this@NoteCommentListActivity, msg)
                }
            }

            override fun onFailure(errorMsg: String?) {
                ToastUtil.toastShort(this@NoteCommentListActivity , errorMsg)
            }

            override fun isHideToast(): Boolean = true
        })
    }
}
