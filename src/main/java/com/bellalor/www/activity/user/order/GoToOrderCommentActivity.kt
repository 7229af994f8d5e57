/*
 * Collects a star rating, text and optional photos for one order and submits them as a review.
 * initView fills the product header from intent extras and wires the photo strip and the confirm
 * button. Confirming either posts at once or first uploads each picked photo. Every upload,
 * whether it succeeds or fails, adds one entry to imgUrls and then calls loadEnd. Once the count
 * matches the number of uploads, postComment sends the order number, score, text and comma-joined
 * URLs, and on a 2xx the activity closes with RESULT_OK.
 */
package com.bellalor.www.activity.user.order

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.OrderUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.widget.SimpleRatingBar
import com.bellalor.www.R
import com.bellalor.www.adapter.ImageListAdapter
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class GoToOrderCommentActivity : BaseActivity() {
    var  imageListAdapter: ImageListAdapter? = null
     private var no:String? = null
     /**
      * Index 0 holds an empty ImageInfo that acts as the add-photo tile, and picked images are
      * appended after it, so a size of 1 means nothing has been picked.
      */
     var imageList: MutableList<ImageInfo> = java.util.ArrayList()
    /**
     * Filled by upload callbacks in the order they finish, not in the order the photos were
     * picked; postComment reads it as-is.
     */
    private val imgUrls: MutableList<String> = ArrayList()


    override fun initView() {
        setTitle("给TA评价")
        // The order number from this extra is passed unchanged to OrderUtil.postComment and may be
        // null if the caller omitted it.
        no = intent.getStringExtra("no")
        val pic = intent.getStringExtra("pic")
        val title = intent.getStringExtra("title")
        val price = intent.getStringExtra("price")
        GlideImageLoader().loadImage(this,findViewById<ImageView>(R.id.iv_product),pic)
        findViewById<TextView>(R.id.tv_product_name).text = title
        findViewById<TextView>(R.id.tv_product_price).text = "¥$price"


        // Placeholder item that opens the gallery when tapped
        imageList.add(ImageInfo())
        imageListAdapter = ImageListAdapter(imageList)
        findViewById<RecyclerView>(R.id.publish_rv).setAdapter(imageListAdapter)
        findViewById<RecyclerView>(R.id.publish_rv).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        imageListAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position==0)
            CommonUtils.openGallery(this, object : CommonUtils.ImageSelectListener {
                override fun loadImages(selectImage: List<ImageInfo>) {
                    // Each gallery round appends to the existing picks, so the list grows across
                    // repeated selections.
                    imageList.addAll(selectImage)
                    imageListAdapter?.setNewData(imageList)
                }
            })
        }

        findViewById<TextView>(R.id.tv_comment_confirm).setOnClickListener {
            // With only the add-photo tile present, postComment runs without any upload and joins
            // whatever imgUrls already holds.
            if (imageList.size <= 1) {
                postComment()
            } else {
                uploadImages()

            }
        }

    }

    private fun uploadImages() {
        // Clearing is required because loadEnd compares the list size against this round's upload
        // count; leftovers from an earlier round would trigger posting too early or never.
        imgUrls.clear()
        val imagePaths: MutableList<String> = ArrayList()
        for (i in imageList.indices) {
            val path = imageList[i].path
            // Entries with an empty or null path are skipped, so imagePaths.size can be smaller
            // than imageList.size.
            if (!TextUtils.isEmpty(path)) {
                imagePaths.add(path)
            }
        }
        if (imagePaths.isNotEmpty()) {
            for (i in imagePaths.indices) {
                // One request starts per path inside this loop, and none waits for another, so
                // they finish in any order.
                CommonUtil.uploadImg(imagePaths[i])?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe(Consumer { showProgressDialog() })
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally(Action { dismissProgressDialog() })
                    ?.subscribe(object : CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                        override fun onSuccess(t: Response<IJResponse<UploadFileBean>>) {
                            when (t.code()) {
                                // Only these status codes read the upload result; every other code
                                // goes to the error branch.
                                200,201,204 ->{
                                    // A 2xx adds exactly one entry, an empty string when no result
                                    // or path came back, keeping the count aligned with the number
                                    // of uploads.
                                    t.body()?.result?.run {
                                        if(!TextUtils.isEmpty(absolutePath))
                                        {
                                            imgUrls.add(absolutePath!!)
                                        }
                                        else{
                                            imgUrls.add("")
                                        }

                                        loadEnd(imagePaths.size)
                                    } ?: run { imgUrls.add(""); loadEnd(imagePaths.size) }
                                }
                                else -> {
                                    // Every branch ends up with either the body's message or the
                                    // HTTP status message; the split by code does not change the
                                    // outcome.
                                    val errorMessage = when (t.code()) {
                                        429,
                                        500,
                                        400,
                                        403,
                                        404 -> {
                                            if (t.body() != null) t.body()!!.message else t.message()
                                        }
                                        401 -> {
                                            if (t.body() != null) t.body()!!.message else t.message()
                                        }
                                        else -> {
                                            if (t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                                        }
                                    }
                                    // An empty placeholder still counts toward loadEnd, so a
                                    // failed upload never stalls the post.
                                    imgUrls.add("")

                                    loadEnd(imagePaths.size)
                                    ToastUtils.showShort(this@GoToOrderCommentActivity, errorMessage)
                                }
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            // A transport failure is counted the same way as an HTTP error, adding
                            // one empty slot before the completion check.
                            imgUrls.add("")
                            loadEnd(imagePaths.size)
                            ToastUtils.showShort(this@GoToOrderCommentActivity, errorMsg)
                        }

                        override fun isHideToast(): Boolean {

                            return false
                        }
                    })
            }
        }
    }

    /**
     * Posts only once every upload has reported; with 3 uploads the third completion, whatever its
     * outcome, triggers postComment.
     */
    private fun loadEnd(size: Int) {
        if (imgUrls.size == size) {

            postComment()

        }
    }

    private fun postComment() {
        val content: String = findViewById<EditText>(R.id.publish_tv).text.toString()
        var imgs = ""
        // Builds "url," for each entry and then drops the final comma, so ["a", "", "b"] becomes
        // "a,,b" and failed uploads leave empty gaps.
        for (url in imgUrls) {
            imgs = "$imgs$url,"
        }
        // This guard means an empty imgUrls yields "" instead of calling substring(0, -1) on an
        // empty string.
        if (!TextUtils.isEmpty(imgs)) {
            imgs = imgs.substring(0, imgs.length - 1)
        }

        // The rating is truncated by toInt, so 4.5 stars is sent as 4.
        val score = findViewById<SimpleRatingBar>(R.id.publish_score_srb).rating.toInt()

        val imgBeans: List<ImageBean> = ArrayList()
        for (url in imgUrls) {
            (imgBeans as ArrayList<ImageBean>).add(ImageBean(null, url))
        }

        // The order number, score, text and joined URL string are passed in this order.
        OrderUtil.postComment(no,score,content,imgs)
            ?.subscribeOn(Schedulers.io())?.doOnSubscribe(Consumer<Disposable?> {

            })
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())?.doFinally(Action {
            // Also dismisses the dialog that uploadImages showed, since the post runs after the
            // uploads finish.
            dismissProgressDialog()
        })?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                override fun onSuccess(t: Response<BaseResponse>) {
                    when (t.code()) {
                        200, 201, 204 -> {
                            // The result is set before finish so the launching screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK)
                            finish()
                            ToastUtils.showShort(this@GoToOrderCommentActivity, "评论成功")


                        }
                        else -> {
                            // Uses the body's message when the body is a BaseResponse, and
                            // otherwise the HTTP reason phrase.
                            val errorMessage =
                                if (t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                            ToastUtil.toastShort(this@GoToOrderCommentActivity, errorMessage)
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.toastShort(this@GoToOrderCommentActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    /**
     * All setup happens in initView, so there is nothing to load here.
     */
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_go_to_order_comment
    }
}
