/*
 * Shows the detail screen for one note, whose id comes from the launching intent. It fills in the
 * title, counters, image or video banner, tag chips and author card. From here the user can like
 * or favorite the note, comment and reply, follow the author, and share. Owners can also edit or
 * delete the note. initView wires the click handlers; initData fetches the detail and also starts
 * the recommendation list and comment preview. Every request uses the same RxJava chain and treats
 * HTTP 200, 201 and 204 as success; a successful follow change calls initData again, reloading the
 * whole screen.
 */
package com.bellalor.www.activity.note

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.note.CommentBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.bean.note.NoteDetailBean
import com.bellalor.common.bean.note.TipBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.brand.BrandDetailActivity
import com.bellalor.www.activity.publish.PublishNoteActivity
import com.bellalor.www.activity.publish.tags.DragLayout
import com.bellalor.www.activity.store.ShopUserActivity
import com.bellalor.www.activity.topic.TopicDetailActivity
import com.bellalor.www.adapter.note.NoteCommentAdapter
import com.bellalor.www.dialog.CommentDialog
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.bellalor.www.widget.ArrowDrawable
import com.stx.xhb.androidx.XBanner
import com.tencent.liteav.demo.play.SuperPlayerActivity
import com.gardalix.base.utils.ScreenUtils
import com.gardalix.base.utils.SoftInputUtils
import com.gardalix.base.utils.ToastUtils
import com.gardalix.base.widget.CircleImageView
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.ushare.widget.UMengSharePopupWindow
import com.zhy.view.flowlayout.FlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

import retrofit2.Response

/**
 * 酒记详情
 */
class NoteDetailActivity : BaseActivity() {
    /**
     * Filled from the "noteId" extra in initView and stays -1 when the extra is absent; every
     * request in this class sends whatever value it holds.
     */
    private var noteId = -1L
    private lateinit var noteDetail: NoteDetailBean

    /**
     * Must run before initData, because every request there sends noteId. Each button only starts
     * a request or opens a screen or popup; the views change later, in the request callbacks.
     */
    override fun initView() {
        noteId = intent.getLongExtra("noteId", -1)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Both comment buttons open the same dialog, which posts a top-level comment.
        findViewById<RoundTextView>(R.id.tv_comment).setOnClickListener {
            showComment()
        }

        findViewById<RoundTextView>(R.id.tv_show_comment).setOnClickListener {
            showComment()
        }

        // The comment counter opens the full comment list for the same note; this screen itself
        // shows only a short preview.
        findViewById<TextView>(R.id.tv_comment_number).setOnClickListener {
            startActivity(Intent(this, NoteCommentListActivity::class.java).apply {
                putExtra("noteId", noteId)
            })
        }

        findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            cancelOrStar()
        }

        // Likes the note or cancels the like; likeOrCancel updates the icon and counter only after
        // the server accepts it.
        findViewById<ImageView>(R.id.iv_note_like).setOnClickListener { likeOrCancel() }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The share link is read from the shared-preferences key "downloadLink"; when it is
            // missing or empty the user gets an error toast and no popup is shown.
            val link = SPStaticUtils.getString("downloadLink", "")
            if (StringUtils.isEmpty(link)) {
                ToastUtils.showLong(this, "分享地址错误")
                return@setOnClickListener
            }
            // The share popup is anchored to the tapped share icon at the bottom edge with zero
            // offsets, and setDropUp is applied before it is shown.
            UMengSharePopupWindow(this, "i酱", link, "点击下载").apply {
                setDropUp()
            }.showAtLocation(
                this,
                it,
                Gravity.BOTTOM, 0, 0
            )
        }

        // A new PopupWindow and content view are built on every tap of the overflow icon, so no
        // menu state carries over between openings.
        findViewById<ImageView>(R.id.iv_dian).setOnClickListener {
            val popupWindow = PopupWindow(this)
            val popupView = LayoutInflater.from(this)
                .inflate(R.layout.layout_popupwindow_style01, FrameLayout(this), false)

            // The menu's share entry dismisses the menu first, then runs the same link check and
            // share popup as the share icon, anchored to the tapped menu row v.
            popupView.findViewById<AppCompatTextView>(R.id.tv_fen_xiang).setOnClickListener {v->
                popupWindow.dismiss()
                val link = SPStaticUtils.getString("downloadLink", "")
                if (StringUtils.isEmpty(link)) {
                    ToastUtils.showLong(this, "分享地址错误")
                    return@setOnClickListener
                }
                UMengSharePopupWindow(this, "i酱", link, "点击下载").apply {
                    setDropUp()
                }.showAtLocation(
                    this,
                    v,
                    Gravity.BOTTOM, 0, 0
                )
            }

            // The edit entry sends the id as a string under "Note_Id" and the whole noteDetail as
            // a Serializable under "Data", then finishes this activity so the detail screen is not
            // left behind the editor.
            popupView.findViewById<AppCompatTextView>(R.id.tv_bian_ji).setOnClickListener{
                val bundle = Bundle()
                bundle.putString("Note_Id", noteId.toString())
                bundle.putSerializable("Data", noteDetail)
                ActivityUtils.startActivity(bundle, PublishNoteActivity::class.java)
                ActivityUtils.finishActivity(NoteDetailActivity::class.java)
            }

            // Delete leaves dismissing to the screen itself: on success httpDel finishes the
            // activity, which closes the menu with it.
            popupView.findViewById<AppCompatTextView>(R.id.tv_del).setOnClickListener {
                httpDel()
            }

            // Gives the popup view a white background with a centred arrow on its top edge,
            // pointing up at the overflow icon, and a shadow size taken from dp_10.
            ArrowDrawable.Builder(this)
                .setArrowOrientation(Gravity.TOP)
                .setArrowGravity(Gravity.CENTER)
                .setShadowSize(resources.getDimension(R.dimen.dp_10).toInt())
                .setBackgroundColor(Color.WHITE)
                .apply(popupView)

            // A transparent ColorDrawable is set as the background; together with outside touch
            // and focus, this lets a tap outside the popup close the menu and sends back presses
            // to the popup.
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            // The size comes from the inflated layout params. These exist only because the view was
            // given a FrameLayout root, even with attachToRoot false.
            popupWindow.width = popupView.layoutParams.width
            popupWindow.height = popupView.layoutParams.height

            popupWindow.contentView = popupView
            // The popup opens just below the overflow icon that was tapped.
            popupWindow.showAsDropDown(it)
        }
    }

    /**
     * Deletes the current note on the server. As in every request here, the first subscribeOn puts
     * the network work on the io scheduler. The later subscribeOn(mainThread) makes doOnSubscribe
     * run on the main thread, so showProgressDialog can touch views. Results are observed on the
     * main thread, and doFinally dismisses the dialog after success or failure.
     */
    private fun httpDel() {
        NoteUtil.noteDel(noteId)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                override fun onSuccess(t: Response<BaseResponse>) {
                    val code = t.code()
                    // Only HTTP 200, 201 and 204 count as success. Any other code shows a fixed
                    // failure toast and keeps the screen open, while success shows a confirmation
                    // and finishes the activity.
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = if (body is BaseResponse) {
                            body.message
                        } else {
                            t.message()
                        }
                        ToastUtil.toastShort(this@NoteDetailActivity, "删除失败")
                        return
                    }
                    ToastUtil.toastShort(this@NoteDetailActivity, "删除成功")
                    finish()
                }

                override fun onFailure(msg: String) {
                    ToastUtil.toastShort(this@NoteDetailActivity, "删除失败")
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    /**
     * Starts three loads: the note detail request, the recommendation fragment and the comment
     * preview. The last two start right after the detail request is subscribed and do not wait for
     * its result, because they need only noteId. cancelOrStarUser calls this again after a follow
     * change, so each step below has to cope with running more than once on the same views.
     */
    override fun initData() {
        NoteUtil.noteDetail(noteId)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<IJResponse<NoteDetailBean>>>() {
                override fun onSuccess(t: Response<IJResponse<NoteDetailBean>>) {
                    val code = t.code()
                    // On a non-success code, the method returns before noteDetail or any view is
                    // touched.
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = when (code) {
                            401, 403, 404, 400, 500, 429 -> {
                                if (body != null) {
                                    body.message
                                } else {
                                    t.message()
                                }
                            }
                            else -> {
                                if (body is BaseResponse) {
                                    body.message
                                } else {
                                    t.message()
                                }
                            }
                        }
                        return
                    }
                    // noteDetail is set only here, after a success code. The edit action in the
                    // overflow menu passes noteDetail to PublishNoteActivity, so that action depends
                    // on this having run.
                    noteDetail = t.body()?.result!!
                    //当前用户信息
                    val currentUserId = UserHolder.getInstance().userInfo?.userId

                    //详情数据
                    updateUi(noteDetail)

                    //话题
                    updateBrand(noteDetail.topic, noteDetail.brand)

                    //酒记人信息
                    updateUserInfo(noteDetail.userInfo)

                    // The note's own avatar field goes into iv_note_user_avatar, which is separate
                    // from the author avatar that updateUserInfo sets.
                    CommonUtils.loadImage(noteDetail.avatar ,findViewById(R.id.iv_note_user_avatar))
                    //标识自己去发布的商品详情
                    if (noteDetail.userInfo?.userId == currentUserId) {
                        // Reached when the author's id equals the current user's id, and also when
                        // both are null. The follow and share buttons are hidden and the overflow
                        // icon with the edit and delete menu is shown; when the ids differ none of
                        // these views are changed here.
                        LogUtils.d("这是我发布的商品")
                        //隐藏关注按钮
                        findViewById<RoundTextView>(R.id.tv_follow).visibility = View.GONE
                        //隐藏分享按钮
                        findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_dian).visibility = View.VISIBLE
                    }
                }

                override fun onFailure(msg: String?) {
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
        //相关推荐
        updateRecommendList()
        //评论列表
        updateCommentList()
    }

    /**
     * Sends one favorite request for the note and does not read the new state from the response.
     * On success the icon's selected flag is flipped locally and the counter moves by one in the
     * same direction.
     */
    private fun cancelOrStar() {
        NoteUtil.favoriteNote(noteId)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                override fun onSuccess(t: Response<BaseResponse>) {
                    val code = t.code()
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = if (body is BaseResponse) {
                            body.message
                        } else {
                            t.message()
                        }
                        // The error text comes from the body's message when the body is a
                        // BaseResponse, otherwise from the HTTP status message; likeOrCancel,
                        // addComment and cancelOrStarUser build it the same way.
                        ToastUtil.toastShort(this@NoteDetailActivity, msg)
                        return
                    }
                    findViewById<ImageView>(R.id.iv_collect).isSelected =
                        !findViewById<ImageView>(R.id.iv_collect).isSelected
                    // The count is read back from the TextView, so that text must hold a plain
                    // integer, as written by updateUi. Example: text "12" with the icon not
                    // selected; after success the icon is selected and the text becomes "13", and
                    // a second success deselects it and shows "12" again.
                    var collectNumber =
                        findViewById<TextView>(R.id.tv_collect_number).text.toString().toInt()
                    if (findViewById<ImageView>(R.id.iv_collect).isSelected) {
                        findViewById<TextView>(R.id.tv_collect_number).text =
                            "${++collectNumber}"
                    } else {
                        findViewById<TextView>(R.id.tv_collect_number).text =
                            "${--collectNumber}"
                    }
                }

                override fun onFailure(msg: String) {
                    ToastUtil.toastShort(this@NoteDetailActivity, msg)
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    /**
     * Works like cancelOrStar, but for the like icon and tv_like_number: the server call only
     * confirms, and the icon and count are flipped locally.
     */
    private fun likeOrCancel() {
        NoteUtil.likeNote(noteId)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                override fun onSuccess(t: Response<BaseResponse>) {
                    val code = t.code()
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = if (body is BaseResponse) {
                            body.message
                        } else {
                            t.message()
                        }
                        ToastUtil.toastShort(this@NoteDetailActivity, msg)
                        return
                    }
                    findViewById<ImageView>(R.id.iv_note_like).isSelected =
                        !findViewById<ImageView>(R.id.iv_note_like).isSelected
                    // Example: text "5" with the icon selected; after success the icon is
                    // deselected and the text becomes "4". As with favorites, the text must parse
                    // as an integer.
                    var likeNum = findViewById<TextView>(R.id.tv_like_number).text.toString().toInt()
                    if (findViewById<ImageView>(R.id.iv_note_like).isSelected) {
                        findViewById<TextView>(R.id.tv_like_number).text = "${++likeNum}"
                    } else {
                        findViewById<TextView>(R.id.tv_like_number).text = "${--likeNum}"
                    }
                }

                override fun onFailure(msg: String) {
                    ToastUtil.toastShort(this@NoteDetailActivity, msg)
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    /**
     * Builds a new CommentDialog each time; its commit callback posts the entered text as a
     * top-level comment with the default parentId.
     */
    private fun showComment() {
        val commentDialog = CommentDialog(this)
        commentDialog.setCommentDialogListener(object : CommentDialog.CommentDialogListener {
            override fun commit(result: String) {
                addComment(result)
            }
        })
        commentDialog.show()
    }

    /**
     * Posts a comment for this note. parentId defaults to 0 for top-level comments from
     * showComment, while the reply dialog in the comment list passes a value taken from the tapped
     * item. On success the preview is fetched again from the server instead of adding the new
     * comment locally.
     */
    fun addComment(body: String, parentId: Long? = 0L) {
        NoteUtil.addComment(noteId, parentId, body)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                override fun onSuccess(t: Response<BaseResponse>) {
                    val code = t.code()
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = if (body is BaseResponse) {
                            body.message
                        } else {
                            t.message()
                        }
                        ToastUtil.toastShort(this@NoteDetailActivity, msg)
                        return
                    }
                    ToastUtils.showShort(this@NoteDetailActivity, "评论成功")
                    updateCommentList()
                }

                override fun onFailure(msg: String) {
                    ToastUtil.toastShort(this@NoteDetailActivity, msg)
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    /**
     * Fetches the comment preview with the fixed arguments 0 and 3 and shows no progress dialog,
     * so doOnSubscribe and doFinally are empty. It is called from initData, after a comment is
     * added and after a comment like; each success redraws the list through the private overload.
     */
    fun updateCommentList() {
        NoteUtil.comments(noteId, 0, 3)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {  }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { }
            ?.subscribe(object : CommonObserver<Response<IJResponse<List<CommentBean>>>>(){
                override fun onSuccess(t: Response<IJResponse<List<CommentBean>>>) {
                    val code = t.code()
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = when (code) {
                            401, 403, 404, 400, 500, 429 -> {
                                if (body != null) {
                                    body.message
                                } else {
                                    t.message()
                                }
                            }
                            else -> {
                                if (body is BaseResponse) {
                                    body.message
                                } else {
                                    t.message()
                                }
                            }
                        }
                        // Unlike initData, this request shows the server or status message as a
                        // toast for non-success codes.
                        ToastUtils.showShort(this@NoteDetailActivity, msg)
                        return
                    }
                    // A null or empty result leaves the RecyclerView untouched, so it keeps its
                    // earlier visibility and adapter.
                    val results = t.body()?.result
                    if (!results.isNullOrEmpty()) {
                        updateCommentList(results)
                    }
                }

                override fun onFailure(msg: String) {
                    ToastUtils.showShort(this@NoteDetailActivity, msg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

    /**
     * Makes the list visible and sets a fresh NoteCommentAdapter on every call, replacing any
     * earlier one, so child-click handlers always read items from the list just loaded.
     */
    private fun updateCommentList(result: List<CommentBean>) {

        findViewById<RecyclerView>(R.id.comment_recycle).visibility = View.VISIBLE
        val adapter = NoteCommentAdapter(result)
        // Child clicks are routed by view id: the like icon, the avatar, and the comment body or
        // reply text each have their own action; other ids do nothing.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            if (view.id == R.id.iv_like) {
                //点赞
                showProgressDialog()
                // The progress dialog is shown before the request is built, so doOnSubscribe is
                // empty and only doFinally dismisses it. The like request is sent only when the
                // item has a commentId.
                item.commentId?.let { commentId ->
                    NoteUtil.likeComment(commentId)
                        ?.subscribeOn(Schedulers.io())
                        ?.doOnSubscribe { }
                        ?.subscribeOn(AndroidSchedulers.mainThread())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.doFinally { dismissProgressDialog() }
                        ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                            override fun onSuccess(t: Response<BaseResponse>) {
                                val code = t.code()
                                if (code != 200 && code != 201 && code != 204) {
                                    val body = t.body()
                                    val msg = if (body is BaseResponse) {
                                        body.message
                                    } else {
                                        t.message()
                                    }
                                    ToastUtil.toastShort(this@NoteDetailActivity, msg)
                                    return
                                }
                                // After a comment like succeeds, the whole preview is fetched
                                // again to show the new like state.
                                updateCommentList()
                            }

                            override fun onFailure(msg: String) {
                                ToastUtil.toastShort(this@NoteDetailActivity, msg)
                            }

                            override fun isHideToast(): Boolean {
                                return true
                            }
                        })
                }
            } else if (view.id == R.id.iv_user_avatar) {
                //查看用户信息
                startActivity(Intent(this, ShopUserActivity::class.java).apply {
                    // user_id goes through its string form and is converted to the Long that the
                    // user page reads as "userId".
                    putExtra("userId", item.user_id.toString().toLong())
                })
            } else if (view.id == R.id.tv_comment_body || view.id == R.id.tv_replay_comment) {
                //回复评论
                val commentDialog = CommentDialog(this)
                commentDialog.setCommentDialogListener(object : CommentDialog.CommentDialogListener {
                    override fun commit(result: String) {
                        addComment(result, item.user_id?.toLong())
                    }
                })
                commentDialog.show()
                // The keyboard is opened right after the reply dialog is shown, so the user can
                // start typing at once.
                SoftInputUtils.openKeybord(this)
            }
        }
        findViewById<RecyclerView>(R.id.comment_recycle).adapter = adapter
    }

    /**
     * Copies the detail fields into the views, with the three counts passed as Int. The like and
     * favorite icons are set only when their flags are non-null. The counter text written here is
     * what cancelOrStar and likeOrCancel later parse and change by one.
     */
    private fun updateUi(noteDetailBean: NoteDetailBean) {
        //标题
        CommonUtils.setText(findViewById(R.id.tv_title), noteDetailBean.title)
        //时间
        CommonUtils.setText(findViewById(R.id.tv_publish_time), noteDetailBean.createdAt)
        //内容
        CommonUtils.setText(findViewById(R.id.tv_content), noteDetailBean.description)
        //收藏数量
        CommonUtils.setText(findViewById(R.id.tv_collect_number), noteDetailBean.favoriteNum?.toInt())
        //评论数量
        CommonUtils.setText(findViewById(R.id.tv_comment_number), noteDetailBean.commentNum?.toInt())
        //点赞数量
        CommonUtils.setText(findViewById(R.id.tv_like_number), noteDetailBean.zanNum?.toInt())
        //是否收藏
        noteDetailBean.isFavorite?.let {
            findViewById<ImageView>(R.id.iv_collect).isSelected = it
        }
        //是否点赞
        noteDetailBean.isZan?.let {
            findViewById<ImageView>(R.id.iv_note_like).isSelected = it
        }

        //图片或视频
        val images = noteDetailBean.images
        // images holds a JSON string. Gson parses it with a TypeToken because the generic list
        // type would otherwise be lost to erasure, and the banner is built only when the string is
        // non-empty.
        if (!images.isNullOrEmpty()) {
            val type = object : TypeToken<MutableList<ImageBean>>() {}.type
            val imageBeanList = Gson().fromJson<MutableList<ImageBean>>(images, type)
            initBanner(imageBeanList, noteDetailBean)
        }
    }

    /**
     * Picks a display URL for each parsed entry: its image when present, otherwise the note's
     * coverPic, which marks a video entry. Entries with no URL either way are left out of both
     * banners and imageList, which grow in step so one index addresses both. Example: images "a",
     * "" and "b" with coverPic "c" give the URLs a, c, b.
     */
    private fun initBanner(imageBeanList: MutableList<ImageBean>, noteDetailBean: NoteDetailBean) {
        val banners = ArrayList<NoteImageBean>()
        val imageList = arrayListOf<String>()
        imageBeanList.forEach { imageBean ->
            //是图片用图片地址
            val currentImageUrl = if (imageBean?.image.isNullOrEmpty()) {
                //是视频用封面
                noteDetailBean.coverPic
            } else {
                imageBean?.image
            }

            if (!currentImageUrl.isNullOrEmpty()) {
                //添加图片url
                imageList.add(currentImageUrl)
                //添加品牌信息
                banners.add(NoteImageBean(imageBean?.brandTips, currentImageUrl))
            }
        }

        // With no usable URL the banner is not given data and autoplay is not started.
        if (banners.isEmpty()) return //处理无数据逻辑
        findViewById<XBanner>(R.id.mXBanner).setBannerData(R.layout.add_image_tags_layout, banners)
        findViewById<XBanner>(R.id.mXBanner).setAutoPlayAble(true)
        findViewById<XBanner>(R.id.mXBanner).startAutoPlay()
        // Binds one banner page. An entry whose image is empty is treated as a video: its view is
        // set to CENTER_CROP, and a tap opens the player with the entry's url. Taps on other
        // entries open the image viewer over imageList at the same index.
        findViewById<XBanner>(R.id.mXBanner).loadImage { _, _, view, index ->
            val imageView = view.findViewById<ImageView>(R.id.iv_image)
            if (imageBeanList[index]?.image.isNullOrEmpty()) {
                //是一个视频
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            CommonUtils.loadImage(banners[index].xBannerUrl.toString() , imageView)

            val rootLayout = view.findViewById<FrameLayout>(R.id.root_layout)
            //品牌标签
            val brandTips = banners[index].brandTips
            // Each non-null tip in that page's brandTips is added as a tag over the page's
            // root_layout.
            if (!brandTips.isNullOrEmpty()) {
                for (tipBean in brandTips) {
                    if (tipBean == null) continue
                    addTagToCurrentImg(rootLayout, tipBean)
                }
            }

            //点击事件
            imageView.setOnClickListener {
                if (imageBeanList[index]?.image.isNullOrEmpty()) {
                    //查看视频
                    SuperPlayerActivity.startVideoActivity(it , imageBeanList[index]?.url)
                } else {
                    //查看图片
                    CommonUtils.seeImages(this, imageList , index , view)
                }
            }
        }
    }

    /**
     * The work is posted to rootView so it runs in a later main-thread message. The tag is
     * positioned by margins that scale pointX and pointY as fractions of the whole screen size,
     * not of the image. Example: a screen width of 1080 and pointX 0.25 give leftMargin 270; a
     * height of 2340 and pointY 0.5 give topMargin 1170.
     */
    private fun addTagToCurrentImg(rootView: FrameLayout, tipBean: TipBean) {
        rootView.post {
            val tagLayout = DragLayout(this)
            //设置
            tagLayout.setData(tipBean)
            tagLayout.isCanTouch = false

            //点击事件
            tagLayout.setOnClickListener {
                // The tag reads its bean back from the layout when clicked, not from the tipBean
                // parameter.
                val data = tagLayout.tipBean
                //商品
                if (data.type == "0") {
                    startActivity(Intent(this, BrandDetailActivity::class.java).apply {
                        putExtra("brandId", data.id.toLong())
                    })
                } else {
                    //用户
                    startActivity(Intent(this, ShopUserActivity::class.java).apply {
                        putExtra("userId", data.id.toLong())
                    })
                }
            }

            val tagLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val width = ScreenUtils.getScreenWidth(this)
            val height = ScreenUtils.getScreenHeight(this)
            val x = width * tipBean.pointX.toFloat()
            val y = height * tipBean.pointY.toFloat()

            tagLayoutParams.leftMargin = x.roundToInt()   //添加图片的x坐标
            tagLayoutParams.topMargin =  y.roundToInt()     //添加图片的y坐标
            rootView.addView(tagLayout, tagLayoutParams)
        }
    }

    /**
     * Clears the flow layout first, so a repeated initData does not duplicate chips. A topic chip
     * comes first when topicId is non-null, and it opens the topic page with both the id and the
     * bean. Each brand then gets a chip with its icon hidden, which opens the brand page with the
     * bean.
     */
    private fun updateBrand(topicBean: TopicBean?, brandList: List<BrandBean>?) {
        //标签列表
        findViewById<FlowLayout>(R.id.flow_layout).removeAllViews()
        if (topicBean?.topicId != null) {
            val tagView =
                LayoutInflater.from(this).inflate(R.layout.item_brand_flow_layout, null)
            val tvTag = tagView.findViewById<TextView>(R.id.tv_tag)
            CommonUtils.setText(tvTag, topicBean.title)
            tagView.setOnClickListener {
                startActivity(Intent(this, TopicDetailActivity::class.java).apply {
                    putExtra("topicId", topicBean.topicId)
                    putExtra("topicBean", topicBean)
                })
            }

            findViewById<FlowLayout>(R.id.flow_layout).addView(tagView)
        }

        if (brandList.isNullOrEmpty()) return
        brandList.forEach { brandBean ->
            val tagView =
                LayoutInflater.from(this).inflate(R.layout.item_brand_flow_layout, null)
            val tvTag = tagView.findViewById<TextView>(R.id.tv_tag)
            tagView.findViewById<TextView>(R.id.tv_tab_icon).visibility = View.GONE
            CommonUtils.setText(tvTag, brandBean?.title)
            tagView.setOnClickListener {
                startActivity(Intent(this, BrandDetailActivity::class.java).apply {
                    putExtra("brandBean", brandBean)
                })
            }
            findViewById<FlowLayout>(R.id.flow_layout).addView(tagView)
        }
    }

    /**
     * replace swaps out any fragment already in the container, so repeated initData calls keep a
     * single list. commitAllowingStateLoss lets the commit go ahead after state has been saved
     * instead of throwing.
     */
    private fun updateRecommendList() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_recommend,
                NoteListFragment(NoteTypeEnum.TYPE_ABOUT_RECOMMEND, noteId)
            ).commitAllowingStateLoss()
    }

    /**
     * Returns early on null and leaves the author views as they were. Click listeners are set
     * again on each call, replacing the earlier ones. A null noteNum hides the note count, while a
     * null onSellNum leaves the sale text unchanged.
     */
    private fun updateUserInfo(userInfo: UserInfoBean?) {
        if (userInfo == null) return

        //用户头像
        CommonUtils.loadUserAvatar(
            userInfo.avatar,
            findViewById<CircleImageView>(R.id.iv_user_avatar)
        )

        //用户名称
        CommonUtils.setText(findViewById(R.id.tv_user_name), userInfo.nickname)

        //酒记数量
        if (userInfo.noteNum != null) {
            findViewById<TextView>(R.id.tv_user_note).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_note).text =
                userInfo.noteNum.toString() + "条酒记"
        } else {
            findViewById<TextView>(R.id.tv_user_note).visibility = View.GONE
        }

        //在售数量
        if (userInfo.onSellNum != null) {
            findViewById<TextView>(R.id.tv_user_sale).text =
                userInfo.onSellNum.toString() + "件在售"
        }

        //关注/粉丝
        CommonUtils.followUser(this, userInfo.isStar, findViewById<RoundTextView>(R.id.tv_follow))

        // The follow button sends the author's userId to cancelOrStarUser, which reloads the
        // screen when the change succeeds.
        findViewById<RoundTextView>(R.id.tv_follow).setOnClickListener {
            cancelOrStarUser(userInfo.userId)
        }

        //用户详情
        findViewById<CircleImageView>(R.id.iv_user_avatar).setOnClickListener {
            startActivity(Intent(this@NoteDetailActivity, ShopUserActivity::class.java).apply {
                putExtra("userId", userInfo.userId)
            })
        }
    }

    /**
     * Does nothing for a null id and shows no progress dialog. On success it shows a toast and
     * calls initData, which fetches the detail, recommendations and comments again, so the follow
     * button is redrawn from the server's data.
     */
    private fun cancelOrStarUser(fanUserId: Long?) {
        if (fanUserId == null) return
        PersonalCenterUtil.cancelOrStar(fanUserId)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {  }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                override fun onSuccess(t: Response<BaseResponse>) {
                    val code = t.code()
                    if (code != 200 && code != 201 && code != 204) {
                        val body = t.body()
                        val msg = if (body is BaseResponse) {
                            body.message
                        } else {
                            t.message()
                        }
                        ToastUtil.toastShort(this@NoteDetailActivity, msg)
                        return
                    }
                    ToastUtils.showShort(this@NoteDetailActivity, "操作成功")
                    initData()
                }

                override fun onFailure(msg: String) {
                    ToastUtil.toastShort(this@NoteDetailActivity, msg)
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    /**
     * Supplies the layout resource that holds every view id looked up in this class.
     */
    override fun getLayoutId() = R.layout.note_detail_layout
}
