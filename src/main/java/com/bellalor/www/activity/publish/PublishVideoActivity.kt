/*
 * Lets the user pick videos, enter a title and content, and choose brands and a topic, then
 * uploads each picked video and publishes a note that carries the uploaded URLs. Picked videos go
 * from the gallery callback into imageList and CommonUtils.imageBeanList. A publish tap runs
 * uploadVideos, whose per-video callbacks append to videoUrls and call loadEnd, and loadEnd calls
 * publishNote once every upload has answered with a usable URL. Brand and topic choices are read
 * from CommonUtils, shown again on each onResume and read again by publishNote.
 */
package com.bellalor.www.activity.publish

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.common.utils.BaseEditValueListener
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.publish.adapter.BrandSelectedAdapter
import com.bellalor.www.activity.publish.adapter.TopicSelectedAdapter
import com.bellalor.www.activity.publish.select.BrandSelectActivity
import com.bellalor.www.activity.publish.select.TopicSelectActivity
import com.bellalor.www.adapter.ImageListAdapter
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

//发布视频
class PublishVideoActivity : BaseActivity() {
    /*
* 相册
* */
    var imageListAdapter: ImageListAdapter? = null
    private var topicId: Long? = null
    /**
     * Request code that onActivityResult matches to recognise the topic picker's answer.
     */
    private val TOPIC_SELECT_CODE = 1000//选择话题
    var imageList: MutableList<ImageInfo> = ArrayList()

    /**
     * Holds one entry per finished upload, with an empty string for each failure. Later publish
     * taps reuse it until a new video is picked or an upload failed.
     */
    private val videoUrls = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.layout_publish_note
    }

    override fun initView() {
        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val tvTitle=findViewById<TextView>(R.id.tv_title)
        tvTitle.text="发布视频"
        findViewById<RoundTextView>(R.id.tv_publish).setOnClickListener {
            uploadVideos()
        }
        findViewById<ImageView>(R.id.iv_select_topic).setOnClickListener {
            val intent = Intent(this@PublishVideoActivity, TopicSelectActivity::class.java)
            startActivityForResult(intent, TOPIC_SELECT_CODE)
        }
        // A blank ImageInfo goes first so the list has a tile at position 0, and the click
        // listener below opens the video gallery only for that position.
        imageList.add(ImageInfo())
        // The adapter gets its own copy of the list, so later changes reach it only through
        // setNewData.
        imageListAdapter = ImageListAdapter(ArrayList(imageList))
        findViewById<RecyclerView>(R.id.image_recycle).apply {
            adapter = imageListAdapter
        }
        imageListAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                //选择视频
                CommonUtils.openGalleryToVideo(this@PublishVideoActivity, object : CommonUtils.ImageSelectListener {
                    override fun loadImages(selectImage: List<ImageInfo>) {//添加图片
                        // imageList now holds only the picked items, without the placeholder, and
                        // uploadVideos reads paths from it.
                        imageList = selectImage as MutableList<ImageInfo>
                        // A new pick drops URLs from earlier uploads, so the next publish tap
                        // uploads the new picks instead of reusing old results.
                        videoUrls.clear()
                        val imageBeans = ArrayList<ImageBean>()
                        // Items with a null or empty path get no ImageBean; for example, three
                        // picks with one empty path give two beans.
                        for (i in selectImage.indices) {
                            if (!selectImage[i].path.isNullOrEmpty()) {
                                imageBeans.add(ImageBean(selectImage[i].path))
                            }
                        }
                        CommonUtils.imageBeanList = imageBeans
                        // When no pick has a path the adapter keeps its old rows, although
                        // imageList and imageBeanList have already been replaced.
                        if (imageBeans.isNotEmpty()) {
                            //加号的位置
                            val videoList = mutableListOf<ImageInfo>()
                            // The placeholder is put back at index 0 so position 0 still opens the
                            // gallery after the picks are shown.
                            videoList.add(0, ImageInfo())
                            videoList.addAll(imageList)
                            imageListAdapter?.setNewData(videoList)
                        }
                    }
                })
            }
        }
        findViewById<ImageView>(R.id.tv_select_brand).setOnClickListener {
            val intent = Intent(this@PublishVideoActivity, BrandSelectActivity::class.java)
            startActivity(intent)
        }
        val etTitle=findViewById<EditText>(R.id.edit_title)
        etTitle.addTextChangedListener( object : BaseEditValueListener() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val tvTitleNumber = findViewById<TextView>(R.id.tv_edit_number)
                // Shows the typed length against 20. For example, 7 characters show as 7/20.
                tvTitleNumber.text = "${s?.length}/20"
            }
        })
        val etContent= findViewById<EditText>(R.id.edit_content)
        etContent.addTextChangedListener(object : BaseEditValueListener() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val tvContentNumber = findViewById<TextView>(R.id.tv_edit_content_number)
                // Shows the typed length against 1000.
                tvContentNumber.text = "${s?.length}/1000"
            }
        })
    }

    override fun initData() {
        //已选品牌
        findViewById<RecyclerView>(R.id.brand_list_recycle).apply {
            // Both selection lists take the layout manager held by CommonUtils.
            layoutManager = CommonUtils.layoutManager
        }
        //已选话题
        findViewById<RecyclerView>(R.id.topic_recycle).apply {
            layoutManager = CommonUtils.layoutManager
        }
    }

    override fun onResume() {
        super.onResume()
        //已选品牌
        CommonUtils.hasSelectedBrand.addAll(CommonUtils.hasSelectedTagBrand)
        CommonUtils.clearAllTips()
        // The brand screen is started without a result request, so the brand and topic lists are
        // rebuilt here from CommonUtils each time the user comes back.
        findViewById<RecyclerView>(R.id.brand_list_recycle).apply {
            adapter = BrandSelectedAdapter(CommonUtils.hasSelectedBrand)
        }
        val tvBrandNumber = findViewById<TextView>(R.id.tv_publish_brand_number)
        // For example, two selected brands show as 已选品牌(2/5).
        tvBrandNumber.text = "已选品牌(${CommonUtils.hasSelectedBrand.size}/5)"
        //已选话题
        val topicBean = CommonUtils.hasSelectedTopic
        val topicList = ArrayList<TopicBean>()
        // At most one topic is shown, so the count reads either 0/1 or 1/1.
        if (topicBean == null) {
            findViewById<TextView>(R.id.tv_topic_number).text = "已选话题(0/1)"
        } else {
            topicList.add(topicBean)
            findViewById<TextView>(R.id.tv_topic_number).text = "已选话题(${topicList.size}/1)"
        }
        findViewById<RecyclerView>(R.id.topic_recycle).apply {
            adapter = TopicSelectedAdapter(topicList)
        }
    }

    /**
     * 上传视频
     */
    @SuppressLint("CheckResult")
    private fun uploadVideos() {
        // The dialog opens before either branch. It is closed by publishNote's doFinally, by each
        // upload's doFinally, or below when there is nothing to upload.
        showProgressDialog()
        // If an earlier tap already uploaded every video, the note is published with those URLs
        // and nothing is uploaded again. After a failed upload all are uploaded anew.
        if (videoUrls.isNotEmpty() && !videoUrls.contains("")){
            publishNote()
            return
        }
        // Partial or failed results are dropped so the finished count in loadEnd starts again from
        // zero.
        videoUrls.clear()
        val videoPaths: MutableList<String> = mutableListOf()
        for (i in imageList.indices) {
            if (imageList[i].path != null && !imageList[i].path.isNullOrEmpty()) {
                videoPaths.add(imageList[i].path!!)
            }
        }
        // With no video picked nothing is uploaded, so the dialog is closed here.
        if (videoPaths.isEmpty()) dismissProgressDialog()
        //多图上传
        for (i in videoPaths.indices) {
            // Each video gets its own upload chain. Callbacks are observed on the main thread, so
            // videoUrls entries are added in the order uploads finish, not in path order.
            CommonUtil.uploadVideo(videoPaths[i])?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                    override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                        val code = response.code()
                        // Only 200, 201 and 204 count as success. Any other code adds an empty
                        // entry and shows a message.
                        if (code == 200 || code == 201 || code == 204) {
                            //上传成功
                            val uploadFileBean = response.body()?.result
                            if (uploadFileBean != null) {
                                val absolutePath = uploadFileBean.absolutePath
                                // A success without a path is recorded as an empty entry, so it
                                // blocks publishing just like a failure.
                                if (absolutePath.isNullOrEmpty()) {
                                    videoUrls.add("")
                                } else {
                                    videoUrls.add(absolutePath)
                                }
                                loadEnd(videoPaths.size)
                            } else {
                                videoUrls.add("")
                                loadEnd(videoPaths.size)
                            }
                        } else {
                            val body = response.body()
                            // For the listed codes, the body's message is used when a body exists;
                            // for other codes, it is used only when the body is a BaseResponse.
                            // Otherwise the HTTP status message is shown.
                            val message: String? = when (code) {
                                400, 401, 403, 404, 429, 500 -> {
                                    if (body != null) body.message else response.message()
                                }
                                else -> {
                                    if (body is BaseResponse) body.message else response.message()
                                }
                            }
                            // A rejected upload still adds an empty entry so the finished count
                            // can reach videoPaths.size.
                            videoUrls.add("")
                            loadEnd(videoPaths.size)
                            ToastUtils.showShort(this@PublishVideoActivity, message)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        // Transport or parse failures also add an empty entry, so loadEnd still
                        // sees every upload finish.
                        videoUrls.add("")
                        loadEnd(videoPaths.size)
                        ToastUtils.showShort(this@PublishVideoActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean = false
                })
        }
    }

    /**
     * Publishes only when every upload has answered and none left an empty entry. For example,
     * with two videos, the first success gives size 1 and nothing happens; the second gives size 2
     * and publishes. If either failed, the empty entry stops publishing until the next tap uploads
     * all again.
     */
    private fun loadEnd(size: Int) {
        //上传完毕后 发布笔记，上传失败时不发布
        if (videoUrls.size == size && !videoUrls.contains("")) {
            publishNote()
        }
    }

    private fun publishNote() {
        val title = findViewById<EditText>(R.id.edit_title).text.toString()
        val content = findViewById<EditText>(R.id.edit_content).text.toString()
        val brandList = CommonUtils.hasSelectedBrand
        // Builds a comma-joined id list, skipping brands with a null id. For example, ids 3 and 7
        // give "3,7,", and the trailing comma is cut below to give "3,7".
        var brandIds = ""
        for (i in brandList.indices) {
            if (brandList[i].brandId != null) {
                brandIds += "${brandList[i].brandId}" + ","
            }
        }
        val topicBean = CommonUtils.hasSelectedTopic
        // The topic id sent is taken from CommonUtils.hasSelectedTopic and is null when no topic
        // is selected.
        var topicId = topicBean?.topicId
        //图片
        val imageBeanList = CommonUtils.imageBeanList
        for (i in imageBeanList.indices) {
            // URLs are matched to image beans by position, so videoUrls must hold at least as many
            // entries as imageBeanList.
            imageBeanList[i].url = videoUrls[i]
        }

        // The cover URL is the first uploaded video's URL with a snapshot-processing query
        // appended, so videoUrls must hold at least one entry here.
        val coverUrl = "${videoUrls[0]}?x-oss-process=video/snapshot,t_0,m_fast,ar_auto"
        NoteUtil.publishNote(
            title, coverUrl, imageBeanList, content,
            if (brandIds.isNotEmpty()) {
                // Drops the trailing comma added after the last id. An empty string is passed
                // through unchanged.
                brandIds.substring(0, brandIds.length - 1)
            } else {
                brandIds
            },
            topicId?.toString(), null
        )
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissProgressDialog()
            }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                // Unlike the upload observer, this one returns true from isHideToast; failures are
                // still shown through ToastUtil below.
                override fun isHideToast(): Boolean = true

                override fun onSuccess(response: Response<BaseResponse>) {
                    val code = response.code()
                    if (code == 200 || code == 201 || code == 204) {
                        // The screen closes only on a 200, 201 or 204 reply. Any other reply keeps
                        // it open with the entered data and the uploaded URLs, so the next tap
                        // publishes again without uploading.
                        finish()
                        ToastUtils.showShort(this@PublishVideoActivity, "发布成功")
                    } else {
                        val body = response.body()
                        val message: String? = if (body is BaseResponse) {
                            body.message
                        } else {
                            response.message()
                        }
                        ToastUtil.toastShort(
                            this@PublishVideoActivity,
                            message
                        )
                    }
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtil.toastShort(this@PublishVideoActivity, errorMsg)
                }
            })
    }

    /**
     * 话题选择返回回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TOPIC_SELECT_CODE) {
            //话题选择
            if (data != null) {
                // The extra is read with -1 as the default when it is absent, and the value is
                // stored in the topicId field.
                topicId = data.getLongExtra("topicId", -1L)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls CommonUtils.clearAll when the screen is destroyed. The brand, topic and image
        // lists this screen uses are held in CommonUtils.
        CommonUtils.clearAll()
    }
}
