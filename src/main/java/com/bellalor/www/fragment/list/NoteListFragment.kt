/*
 * Shows a paged list of notes in a RecyclerView. The NoteTypeEnum given at construction picks
 * which server query fills each page, and the style picks a linear list or a two-column staggered
 * grid. The base list fragment calls loadData with a page number. loadData builds one Observable
 * for the type, runs it on the io scheduler and reports back through showDataSuccess,
 * showNoDataView or showDataFailure. Like, favorite and follow taps on a row send a request, and
 * only after a 200, 201 or 204 status do they flip the row's flag, adjust its counter and redraw
 * that row. Tapping a row opens NoteDetailActivity with the note's id.
 */
package com.bellalor.www.fragment.list

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bellalor.common.BaseListFragment
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.BrandUtil
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.http.utils.TopicUtil
import com.bellalor.www.R
import com.bellalor.www.activity.note.NoteDetailActivity
import com.bellalor.www.activity.search.SearchActivity
import com.bellalor.www.adapter.NoteListAdapter
import com.bellalor.www.adapter.NoteLinearListAdapter
import com.bellalor.www.type.NoteTypeEnum
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import retrofit2.Response

class NoteListFragment : BaseListFragment<NoteBean, NoteListAdapter> {
    /**
     * Null when the no-argument constructor is used; a null type falls to the else branch of
     * loadData, which sends no request.
     */
    private var type : NoteTypeEnum? = null

    /**
     * 搜索关键词
     */
    var keyWord: String? = null

    //分类标识
    private var categoryId: Long? = null
    /**
     * Left null by the other two constructors, so types that need an id have none to send.
     */
    private var noteId: Long? = null
    private var topicId: Long? = null
    private var userId: Long? = null
    private var brandId: Long? = null
    private var style : String ?= null
    @JvmField
    var isCanRefresh = true
    fun setCanRefresh(canRefresh: Boolean) { isCanRefresh = canRefresh }

    constructor() : super()
    /**
     * Ids and style stay null here, and a null style is not "list", so this gives the staggered
     * grid.
     */
    constructor(type : NoteTypeEnum):this(){
        this.type = type
    }
    /**
     * The single id is copied into every id field. loadData reads only the one that matches type,
     * for example topicId for the topic types and brandId for TYPE_BRAND_NOTE. A style of "list"
     * gives a linear list with NoteLinearListAdapter; any other value gives a two-column staggered
     * grid.
     */
    constructor(type : NoteTypeEnum, id : Long?, style : String ?= "index"):this(){
        this.type = type
        this.categoryId = id
        this.noteId = id
        this.topicId = id
        this.userId = id
        this.brandId = id
        this.style = style
    }

    override fun createAdapter(): NoteListAdapter {
        // Tests the same style value as setLayoutManager, so the adapter and the layout manager
        // always match.
        return if ("list" == style)NoteLinearListAdapter(mList) else NoteListAdapter(mList)
    }
    // 设置布局管理器
    override fun setLayoutManager() {
        // Zero durations and no change animations make notifyItemChanged after a like, favorite or
        // follow redraw the row at once, without the cross-fade between old and new views.
        mRecyclerView.itemAnimator?.addDuration = 0
        mRecyclerView.itemAnimator?.changeDuration = 0
        mRecyclerView.itemAnimator?.moveDuration = 0
        mRecyclerView.itemAnimator?.removeDuration = 0
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Two spans, laid out vertically.
        if ("list" == style) mRecyclerView.layoutManager = LinearLayoutManager(context) else mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }
    /**
     * Every return to this screen reloads the current page, so changes made in the detail screen
     * show up here. The first display loads in onFragmentFirstVisible.
     */
    override fun onFragmentVisibleChange() {
        super.onFragmentVisibleChange()
        loadData(mPage)
    }
    override fun initRecyclerView() {
        super.initRecyclerView()
        setMargin(5)
        cancelRefresh(isCanRefresh)
        // Dispatches on the clicked child's view id; taps on any other child view do nothing.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean : NoteBean ?= mList[position]
            if (view.getId() == R.id.iv_like) {
                // A row without a note id sends nothing.
                bean?.noteId ?: return@setOnItemChildClickListener
                // The second subscribeOn sits below doOnSubscribe, so showProgressDialog runs on
                // the main thread. The request itself still subscribes on io, because the
                // subscribeOn nearest the source wins.
                NoteUtil.likeNote(bean.noteId!!)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe(Consumer<Disposable> {
                        showProgressDialog()
                    })
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally(Action {
                        // doFinally closes the dialog after success, error or disposal alike.
                        dismissProgressDialog()
                    })
                    ?.subscribe(object : CommonObserver<retrofit2.Response<BaseResponse>>(){
                        override fun onSuccess(response: retrofit2.Response<BaseResponse>) {
                            val code = response.code()
                            // Local state changes only after the server accepts the request, never
                            // optimistically.
                            if (code == 200 || code == 201 || code == 204){
                                // Example: isZan true with zanNum 5 becomes false and 4; isZan
                                // false or null with zanNum 5 becomes true and 6. A null zanNum
                                // stays null.
                                if (bean?.isZan==true){
                                    bean.isZan=false
                                    if (bean.zanNum != null){
                                        bean.zanNum=bean.zanNum!!-1
                                    }
                                }else{
                                    bean?.isZan=true
                                    if (bean?.zanNum != null){
                                        bean!!.zanNum=bean.zanNum!!+1
                                    }
                                }
                                // Rebinds only this row, using the bean that was just changed.
                                mAdapter.notifyItemChanged(position)
                            }else{
                                val body = response.body()
                                // A null body is not a BaseResponse, so a missing body falls back
                                // to the HTTP status message.
                                ToastUtil.toastShort(context , if (body is BaseResponse)body.message else response.message())
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            ToastUtil.toastShort(context , errorMsg)
                        }

                        // These observers show errorMsg themselves in onFailure and return true
                        // here; the page-load observer returns false.
                        override fun isHideToast(): Boolean {
                            return true
                        }

                    })

            } else if (view.getId() == R.id.iv_collect) {
                bean?.noteId ?: return@setOnItemChildClickListener
                // Mirrors the like branch on isFavorite and favoriteNum. For example, isFavorite
                // false with favoriteNum 3 becomes true and 4.
                NoteUtil.favoriteNote(bean.noteId!!)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe(Consumer<Disposable> {
                        showProgressDialog()
                    })
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally(Action {
                        dismissProgressDialog()
                    })
                    ?.subscribe(object : CommonObserver<retrofit2.Response<BaseResponse>>(){
                        override fun onSuccess(response: retrofit2.Response<BaseResponse>) {
                            val code = response.code()
                            if (code == 200 || code == 201 || code == 204){
                                if (bean?.isFavorite==true){
                                    bean.isFavorite=false
                                    if (bean.favoriteNum != null){
                                        bean.favoriteNum=bean.favoriteNum!!-1
                                    }
                                }else{
                                    bean?.isFavorite=true
                                    if (bean?.favoriteNum != null){
                                        bean!!.favoriteNum=bean.favoriteNum!!+1
                                    }
                                }
                                mAdapter.notifyItemChanged(position)
                            }else{
                                val body = response.body()
                                ToastUtil.toastShort(context , if (body is BaseResponse)body.message else response.message())
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            ToastUtil.toastShort(context , errorMsg)
                        }

                        override fun isHideToast(): Boolean {
                            return true
                        }

                    })
            }else if (view.id == R.id.tv_follow){
                // A row without an author id sends nothing.
                bean?.userId ?: return@setOnItemChildClickListener
                // The same call is sent whether the author is already followed or not; the client
                // only flips isStar after success.
                PersonalCenterUtil.cancelOrStar(bean.userId!!)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe(Consumer<Disposable> {
                        showProgressDialog()
                    })
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally(Action {
                        dismissProgressDialog()
                    })
                    ?.subscribe(object : CommonObserver<retrofit2.Response<BaseResponse>>(){
                        override fun onSuccess(response: retrofit2.Response<BaseResponse>) {
                            val code = response.code()
                            if (code == 200 || code == 201 || code == 204){
                                // A null isStar counts as not followed and becomes true; true
                                // becomes false.
                                bean?.isStar = bean?.isStar != true
                                mAdapter.notifyItemChanged(position)
                            }else{
                                val body = response.body()
                                ToastUtil.toastShort(context , if (body is BaseResponse)body.message else response.message())
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            ToastUtil.toastShort(context , errorMsg)
                        }

                        override fun isHideToast(): Boolean {
                            return true
                        }

                    })
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity , NoteDetailActivity::class.java)
            // The Long id is passed as a Serializable extra under "noteId"; a null id is put as a
            // null extra.
            intent.putExtra("noteId", mList[position].noteId as Serializable?)
            startActivity(intent)
        }
    }

    /**
     * Inside SearchActivity the first load waits until search is called with a keyword.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if(activity is SearchActivity){
            return
        }
        refreshData(true)
    }
  public fun search(keyWord: String?) {
        // Example: search(null) and search("") both store "". refreshData(true) then runs the same
        // refresh as the first display.
        this.keyWord = if (!keyWord.isNullOrEmpty()) keyWord else ""
        refreshData(true)
    }

    override fun loadData(page: Int) {
        // Every branch asks for pages of 20 items.
        val request : Observable<Response<IJResponse<List<NoteBean>>>>? = when (type) {
            NoteTypeEnum.TYPE_NEW ->
                NoteUtil.newNoteList(userId, page, 20)
            // When no user is logged in, the right side is null, so a null userId also selects
            // myNoteList. Any other id goes through newNoteList, the same call TYPE_NEW makes.
            NoteTypeEnum.TYPE_USER -> if (userId == UserHolder.getInstance().userInfo?.userId) NoteUtil
                .myNoteList(page, 20) else NoteUtil
                .newNoteList(userId, page, 20)
            NoteTypeEnum.TYPE_SEARCH ->
                CommonUtil.searchNote(keyWord, page, 20)
            NoteTypeEnum.TYPE_BRAND_NOTE ->
                BrandUtil.notesByBrandId(brandId!!, page, 20)
            NoteTypeEnum.TYPE_RECOMMEND ->
                NoteUtil.recommendNoteList(categoryId, page, 20)
            NoteTypeEnum.TYPE_MINE -> NoteUtil.myNoteList(page, 20)
            // Both collect types send the same request with userId.
            NoteTypeEnum.TYPE_MINE_COLLECT,
            NoteTypeEnum.TYPE_USER_COLLECT ->
                PersonalCenterUtil.noteList(userId, page, 20)
            // Without a topic id, both topic types report failure at once and build no request.
            NoteTypeEnum.TYPE_TOPIC_HOT -> if (topicId != null) TopicUtil
                .hotNotes(topicId!!, page, 20) else {
                showDataFailure()
                null
            }

            NoteTypeEnum.TYPE_TOPIC_NEW -> if (topicId != null) TopicUtil
                .newNotes(topicId!!, page, 20) else {
                showDataFailure()
                null
            }
            // Uses noteId, which the three-argument constructor set from its single id.
            NoteTypeEnum.TYPE_ABOUT_RECOMMEND -> NoteUtil.relationNote(
                noteId,
                page,
                20
            )
            else -> {
                // Also reached when type is null. Only the dialog is dismissed and no load is
                // started.
                dismissProgressDialog()
                null
            }
        }
        // A null request means the branch has already reported failure or dismissed the dialog, so
        // nothing is subscribed.
        if(request != null){
            request
                .subscribeOn(Schedulers.io())
                ?.doOnSubscribe {  }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {  }
                ?.subscribe(object:CommonObserver<retrofit2.Response<IJResponse<List<NoteBean>>>>(){
                    override fun onSuccess(response: retrofit2.Response<IJResponse<List<NoteBean>>>) {
                        val code = response.code()
                        if (code == 200 || code == 201 || code == 204){
                            // An accepted status with no body, such as 204, returns without
                            // calling any view-state method.
                            val body = response.body() ?: return
                            val pagination = body.meta?.pagination
                            val total = pagination?.total
                            val result = body.result

                            // A response without meta or pagination has a null total and shows the
                            // no-data view, even if result holds items.
                            if(total == null){
                                showNoDataView()
                            }else showDataSuccess(total, result)
                        }else{
                            val body = response.body()
                            val message = when (code) {
                                // For these codes the message comes from the body when there is
                                // one. For any other code it comes from the body only if it is a
                                // BaseResponse, and otherwise from the HTTP status message.
                                400, 401, 403, 404, 429, 500 -> if (body != null) body.message else response.message()
                                else -> {
                                    if (body is BaseResponse)body.message else response.message()

                                }
                            }
                            // Both error paths show the failure state first and then toast the
                            // chosen message.
                            showDataFailure()
                            ToastUtils.showShort(context , message)
                        }
                    }

                    // Reached for errors that produce no HTTP response; the observer's own message
                    // is shown.
                    override fun onFailure(errorMsg: String?) {
                        showDataFailure()
                        ToastUtils.showShort(context , errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }

                })
        }
    }
}
