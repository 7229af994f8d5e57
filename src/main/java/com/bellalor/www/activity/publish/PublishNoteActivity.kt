/*
 * Lets the user write a note with a title, body text, images, brands and one topic, and either
 * posts it as new or saves changes to the note passed in the "Data" extra. Picked images go to
 * ImgAddTagActivity for tagging. When that screen returns (request 2222), the grid is refreshed
 * and the images are uploaded in the background into imgUrls. The publish tap runs uploadImages,
 * which re-sends only slots that are still null or empty and counts each finished image in
 * loadEnd. The last finished image calls publishNote, which checks the fields and calls
 * NoteUtil.publishNote or NoteUtil.editNote. Selected brands, the topic and the image beans live
 * in CommonUtils shared state: onResume and publishNote read it, and onDestroy clears it.
 */
package com.bellalor.www.activity.publish

import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.bean.note.NoteDetailBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.common.utils.BaseEditValueListener
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.utils.CommonUtils.ImageSelectListener
import com.bellalor.common.utils.ThreadPoolUtils
import com.bellalor.www.R
import com.bellalor.www.activity.publish.adapter.BrandSelectedAdapter
import com.bellalor.www.activity.publish.adapter.TopicSelectedAdapter
import com.bellalor.www.activity.publish.select.ImgAddTagActivity
import com.bellalor.www.activity.publish.select.TopicSelectActivity
import com.bellalor.www.adapter.ImageListAdapter
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PublishNoteActivity : BaseActivity() {
    /**
     * Grid adapter whose data always starts with a blank ImageInfo at position 0, which acts as
     * the add button, followed by the picked images.
     */
    private var imageListAdapter: ImageListAdapter? = null
    /**
     * Written only from the TopicSelectActivity result, with -1 when that result carries no
     * "topicId" extra; publishNote takes the topic from CommonUtils instead.
     */
    private var topicId: Long? = null

    /**
     * Request code for the topic picker; 2222 is used for every trip to ImgAddTagActivity, and
     * onActivityResult tells the two apart by these codes.
     */
    private val TOPIC_SELECT_CODE = 1000

    /**
     * Picked images without the leading add slot. Its size is the number loadEnd waits for. Its
     * indices are the imgUrls keys used by the background upload in onActivityResult.
     */
    private var imageList: MutableList<ImageInfo> = ArrayList()
    /**
     * Key is the index into the upload order; value is the uploaded URL. An empty string marks a
     * finished but failed upload. A null or empty value makes loadEnd refuse to publish.
     */
    private val imgUrls: HashMap<Int, String?> = HashMap()
    /** How many images of the current publish tap have finished, counted by loadEnd. */
    private var loadedCount = 0

    override fun getLayoutId(): Int {
        return R.layout.layout_publish_note
    }

    override fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { view: View? -> finish() }
        // Publish goes through uploadImages first, so publishNote only runs once every image has a
        // remote URL.
        findViewById<View>(R.id.tv_publish).setOnClickListener { view: View? -> uploadImages() }
        findViewById<View>(R.id.iv_select_topic).setOnClickListener { view: View? ->
            startActivityForResult(
                Intent(
                    this,
                    TopicSelectActivity::class.java
                ), TOPIC_SELECT_CODE
            )
        }

        //图片上传，多选
        imageList.add(ImageInfo())
        // The adapter gets a copy of imageList, so later changes to imageList reach the grid only
        // through setNewData.
        imageListAdapter = ImageListAdapter(ArrayList(imageList))
        findViewById<RecyclerView>(R.id.image_recycle).adapter = imageListAdapter
        // Only position 0, the blank add slot, opens the gallery; taps on image cells do nothing
        // here.
        imageListAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                CommonUtils.openGallery(this@PublishNoteActivity, object : ImageSelectListener {
                    override fun loadImages(selectImage: List<ImageInfo>) {
                        addTagToImg(selectImage)
                    }
                })
            }
        }
        // With no picked images (adapter data is just the add slot, size 1 or less), the brand
        // button opens the gallery first, which leads on to the tagging screen. Otherwise it
        // reopens ImgAddTagActivity with "isEdit" set, under the same code 2222, so both paths
        // return through the same branch of onActivityResult.
        findViewById<View>(R.id.tv_select_brand).setOnClickListener { view: View? ->
            val data = imageListAdapter?.data
            if (data.isNullOrEmpty() || data.size <= 1) {
                CommonUtils.openGallery(this@PublishNoteActivity, object : ImageSelectListener {
                    override fun loadImages(selectImage: List<ImageInfo>) {
                        addTagToImg(selectImage)
                    }
                })
            } else {
                val intent = Intent(this@PublishNoteActivity, ImgAddTagActivity::class.java)
                intent.putExtra("isEdit", true)
                startActivityForResult(intent, 2222)
            }
        }
        findViewById<EditText>(R.id.edit_title).addTextChangedListener(object : BaseEditValueListener() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Shows the current title length against 20; for example, a 7-character title
                // shows "7/20". The text is only displayed here.
                findViewById<TextView>(R.id.tv_edit_number).text =
                    s?.length.toString() + "/" + "20"
            }
        })
        findViewById<EditText>(R.id.edit_content).addTextChangedListener(object :
            BaseEditValueListener() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Same counter for the body text against 1000; for example, 250 characters shows
                // "250/1000".
                findViewById<TextView>(R.id.tv_edit_content_number).text =
                    s?.length.toString() + "/" + "1000"
            }
        })
    }

    override fun initData() {
        // Layout managers are set once here, while the adapters for both lists are rebuilt on
        // every onResume.
        findViewById<RecyclerView>(R.id.brand_list_recycle).layoutManager =
            CommonUtils.getLayoutManager()
        findViewById<RecyclerView>(R.id.topic_recycle).layoutManager =
            CommonUtils.getLayoutManager()
        //获取传过来的数据来判断是发布还是编辑。
        val data = intent.getSerializableExtra("Data")
        // A "Data" extra means edit mode. The fields are filled from the NoteDetailBean, and its
        // images, topic and brands are loaded into CommonUtils so the same screens and checks work
        // as for a new note.
        if (data != null) {
            findViewById<TextView>(R.id.tv_title).text = "编辑酒记"
            findViewById<RoundTextView>(R.id.tv_publish).text = "编辑"
            val noteDetailBean = data as NoteDetailBean
            findViewById<EditText>(R.id.edit_title).setText(noteDetailBean.title)
            findViewById<EditText>(R.id.edit_content).setText(noteDetailBean.description)
            val images =
                noteDetailBean.images
            if (!images.isNullOrEmpty()) {
                // NoteDetailBean.images holds a JSON array string. The TypeToken keeps the list's
                // element type so Gson builds ImageBean objects rather than maps.
                val type = object : TypeToken<ArrayList<ImageBean?>?>() {}.type
                val imageBeans: ArrayList<ImageBean> = Gson().fromJson(
                    images,
                    type
                )
                CommonUtils.setImageBeanList(imageBeans)
            }
            CommonUtils.setHasSelectedTopic(noteDetailBean.topic)
            // The same brand list becomes both the selected brands, which onResume shows and
            // publishNote turns into brandIds, and hasSelectedTagBrand.
            CommonUtils.setHasSelectedBrand(noteDetailBean.brand as ArrayList<BrandBean>)
            CommonUtils.hasSelectedTagBrand = noteDetailBean.brand as ArrayList<BrandBean>

            //回显已有的图片
            val imageBeans = CommonUtils.getImageBeanList()
            // The grid is rebuilt from the shared beans rather than from the parsed list, as the
            // add slot followed by one ImageInfo per bean.
            if (imageBeans.size > 0) {
                val imgList: MutableList<ImageInfo> =
                    ArrayList()
                imgList.add(0, ImageInfo())
                imageList.clear()
                for (bean in imageBeans) {
                    imageList.add(ImageInfo().apply {
                        // When a bean has both fields, url wins because it is assigned second; for
                        // example, image "a" and url "b" give the path "b". When the first path
                        // starts with "http", uploadImages posts these paths without uploading
                        // them again.
                        if (bean.image != null) {
                            path = bean.image
                        }
                        if (bean.url != null) {
                            path = bean.url
                        }
                    })
                }
                imgList.addAll(imageList)
                imageListAdapter?.setNewData(imgList)
            }
        } else {
            // A new note opens the gallery at once, so the user starts by picking images.
            CommonUtils.openGallery(this, object : ImageSelectListener {
                override fun loadImages(selectImage: List<ImageInfo>) {
                    addTagToImg(selectImage)
                }
            })
        }
    }

    /**
     * Runs each time the screen comes back, including after the topic picker and the tagging
     * screen. Brands and the topic are therefore re-read from CommonUtils, and fresh adapters are
     * set each time.
     */
    override fun onResume() {
        super.onResume()
        //添加的brand和话题
        findViewById<RecyclerView>(R.id.brand_list_recycle).adapter =
            BrandSelectedAdapter(CommonUtils.getHasSelectedBrand())
        // For example, three selected brands show "已选品牌(3/5)".
        findViewById<TextView>(R.id.tv_publish_brand_number).text =
            "已选品牌(" + CommonUtils.getHasSelectedBrand().size + "/5)"
        //话题选择
        val hasSelectedTopic = CommonUtils.getHasSelectedTopic()
        val topicList: ArrayList<TopicBean> =
            ArrayList()
        // At most one topic is held. With none, the counter shows 0/1 and the topic list is given
        // an empty list.
        if (hasSelectedTopic == null) {
            findViewById<TextView>(R.id.tv_topic_number).text =
                "已选话题(" + 0 + "/1)"
        } else {
            topicList.add(hasSelectedTopic)
            findViewById<TextView>(R.id.tv_topic_number).text =
                "已选话题(" + topicList.size + "/1)"
        }
        findViewById<RecyclerView>(R.id.topic_recycle).adapter = TopicSelectedAdapter(topicList)
    }


    /**
     * 记录选中的图片，并带着图片路径进入打标签页面
     */
    fun addTagToImg(selectImage: List<ImageInfo>) {
        // imageList is replaced by the gallery's list through a cast, so that list must be a
        // MutableList at runtime. Entries with empty paths are left out of the extra, so the
        // tagging screen can get fewer paths than imageList holds. The result returns to
        // onActivityResult under code 2222.
        imageList =
            selectImage as MutableList<ImageInfo>
        val imgList: MutableList<String?> =
            ArrayList()
        for (i in selectImage.indices) {
            val path = selectImage[i].path
            if (!path.isNullOrEmpty()) {
                imgList.add(selectImage[i].path)
            }
        }
        val intent = Intent(this@PublishNoteActivity, ImgAddTagActivity::class.java)
        intent.putStringArrayListExtra("imageList", imgList as ArrayList<String?>)
        startActivityForResult(intent, 2222)
    }

    /**
     * 点击发布时上传图片
     * 多图上传
     */
    private fun uploadImages() {
        //图片已是网络地址时不再上传，直接发布
        if (imageList.isNotEmpty() && !imageList[0].path.isNullOrEmpty() && imageList[0].path.startsWith(
                "http"
            )
        ) {
            // Only the first entry is checked for a remote path. Each entry's path is then copied
            // into imgUrls at its index, and the note is published without any upload.
            for (info in imageList) {
                imgUrls[imageList.indexOf(info)] = info.path
            }
            publishNote()
            return
        }
        // Entries with empty paths are dropped here, so index i below counts only non-empty paths,
        // and that index is the imgUrls key written by the observers.
        val originPath: MutableList<String> =
            ArrayList()
        for (i in imageList.indices) {
            if (!imageList[i].path.isNullOrEmpty()) {
                originPath.add(imageList[i].path)
            }
        }
        // The counter is reset before any upload starts, so loadEnd counts only the images of this
        // tap.
        loadedCount = 0
        if (originPath.isNotEmpty()) {
            for (i in originPath.indices) {
                // A slot that already holds a URL, from the background upload or an earlier tap,
                // is not sent again, but it is still counted through loadEnd. For example, with
                // three images where only slot 1 failed, only image 1 is uploaded, and slots 0 and
                // 2 are counted at once.
                if (imgUrls[i].isNullOrEmpty()) {
                    CommonUtil.uploadImg(originPath[i])
                        ?.subscribeOn(Schedulers.io())
                        ?.doOnSubscribe {
                            showProgressDialog()
                        }?.subscribeOn(AndroidSchedulers.mainThread())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.doFinally { dismissProgressDialog() }
                        ?.subscribe(object :
                            CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                            override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                                val code = response.code()
                                val body = response.body()
                                // 200, 201 and 204 count as success, and the remote URL is read
                                // from result.absolutePath.
                                if (code == 200 || code == 201 || code == 204) {
                                    val bean = body?.result
                                    if (bean != null) {
                                        val absolutePath =
                                            bean.absolutePath
                                        if (!absolutePath.isNullOrEmpty()) {
                                            imgUrls[i] = absolutePath
                                        } else {
                                            // An empty string marks the upload finished but failed,
                                            // so loadEnd refuses to publish.
                                            imgUrls[i] = ""
                                        }
                                        loadEnd(i)
                                    } else {
                                        imgUrls[i] = ""
                                        loadEnd(i)
                                    }
                                } else {
                                    // 处理多种返回的状态码
                                    val errorMsg: String? = when (code) {
                                        429, 500, 400 -> {
                                            if (body != null) body.message else response.message()
                                        }
                                        401 -> {
                                            if (body != null) body.message else response.message()
                                        }
                                        403, 404 -> {
                                            if (body != null) body.message else response.message()
                                        }
                                        else -> {
                                            if (body is BaseResponse) {
                                                body.message
                                            } else {
                                                response.message()
                                            }
                                        }
                                    }
                                    imgUrls[i] = ""
                                    loadEnd(i)
                                    ToastUtils.showShort(this@PublishNoteActivity, errorMsg)
                                }
                            }

                            override fun isHideToast(): Boolean {
                                return false
                            }

                            // A failed request is handled like a failed status: the slot gets ""
                            // and is counted, so the final check in loadEnd still runs.
                            override fun onFailure(errorMsg: String?) {
                                imgUrls[i] = ""
                                loadEnd(i)
                                ToastUtils.showShort(this@PublishNoteActivity, errorMsg)
                            }
                        })
                } else {
                    loadEnd(i)
                }
            }
        } else {
            // With no local paths, loadEnd(0) gets to the check when imageList has at most one
            // entry.
            loadEnd(0)
        }
    }

    //图片上传结束回调，最后一张结束后检查结果并发布
    private fun loadEnd(index: Int) {
        // Uploads finish in any order, so only the call that finishes the last image checks the
        // results and publishes. Earlier calls return here.
        if (++loadedCount < imageList.size) {
            return
        }
        // For example, with three images the first two calls return early, and the third call
        // reaches this check with every slot filled in.
        var allUploaded = true
        // Every value is checked without stopping at the first failure. The outcome is the same:
        // any null or empty URL blocks publishing.
        for (url in imgUrls.values) {
            if (url.isNullOrEmpty()) {
                allUploaded = false
            }
        }
        if (allUploaded) {
            publishNote()
        } else {
            // Failed slots keep "", so the next publish tap uploads only those slots again,
            // following the check in uploadImages.
            ToastUtil.toastShort(this@PublishNoteActivity, "上传失败，请检查网络并重新选择文件")
        }
    }

    /**
     * 笔记内容提交
     * 上传的属性
     */
    private fun publishNote() {
        // Title and body are read when publishing, not when uploading, so edits made while uploads
        // run are included.
        val title = findViewById<EditText>(R.id.edit_title).text.toString()
        val description = findViewById<EditText>(R.id.edit_content).text.toString()
        val selectedBrand = CommonUtils.getHasSelectedBrand()
        // Brand ids form a comma-terminated list, such as "5,9," for ids 5 and 9. Brands with a
        // null id are skipped. The trailing comma is cut with substring at the call.
        var brandIds = ""
        for (i in selectedBrand.indices) {
            val brandId = selectedBrand[i].brandId
            if (brandId != null) {
                brandIds = brandIds + "" + brandId + ","
            }
        }
        val hasSelectedTopic = CommonUtils.getHasSelectedTopic()
        val topicId = hasSelectedTopic?.topicId
        // Each shared image bean gets the uploaded URL at the same index; an index with no imgUrls
        // entry gives null.
        val imageBeanList = CommonUtils.getImageBeanList()
        for (i in imageBeanList.indices) {
            imageBeanList[i].image = imgUrls[i]
        }
        val data = intent.getSerializableExtra("Data")
        // The checks run in order (title, body, image, brand, topic), and the first missing one
        // shows a toast and stops. The empty-brandIds check comes before the substring call, so
        // the call never gets a length of 0.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.showShort(this, "请添加标题")
            return
        }
        if (StringUtils.isEmpty(description)) {
            ToastUtils.showShort(this, "请添加内容")
            return
        }
        // This only checks that imgUrls has some entry; loadEnd or the remote-path branch has
        // already made sure the entries are non-empty.
        if (imgUrls.isEmpty()) {
            ToastUtils.showShort(this, "请添加封面")
            return
        }
        if (StringUtils.isEmpty(brandIds)) {
            ToastUtils.showShort(this, "请添加品牌")
            return
        }
        if (topicId == null || StringUtils.isEmpty(topicId.toString())) {
            ToastUtils.showShort(this, "请添加话题")
            return
        }

        // A new note sends imgUrls[0] as the cover and the id lists without the trailing comma.
        if (data == null) { //新发布
            NoteUtil.publishNote(
                title,
                imgUrls[0],
                imageBeanList,
                description,
                brandIds.substring(0, brandIds.length - 1),
                topicId.toString(),
                null
            )
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    // On success the activity finishes and then a toast confirms it.
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val code = response.code()
                        val body = response.body()
                        if (code == 200 || code == 201 || code == 204) {
                            finish()
                            ToastUtils.showShort(this@PublishNoteActivity, "发布成功")
                        } else {
                            // 处理多种返回的状态码
                            val errorMsg: String? = when (code) {
                                429, 500, 400 -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    } else  {
                                        response.message()
                                    }
                                }
                                401 -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    }  else {
                                        response.message()
                                    }
                                }
                                403, 404 -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    }  else {
                                        response.message()
                                    }
                                }
                                else -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                }
                            }
                            ToastUtil.toastShort(this@PublishNoteActivity, errorMsg)
                        }
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.toastShort(this@PublishNoteActivity, errorMsg)
                    }
                })
        } else { //编辑
            // Edit mode also needs the "Note_Id" extra and sends the same fields as a new note,
            // plus that id.
            val noteId = intent.getStringExtra("Note_Id")
            NoteUtil.editNote(
                noteId,
                title,
                imgUrls[0],
                imageBeanList,
                description,
                brandIds.substring(0, brandIds.length - 1),
                topicId.toString(),
                null
            )
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    // Same handling as for a new note; the only difference is the toast shown on
                    // success.
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val code = response.code()
                        val body = response.body()
                        if (code == 200 || code == 201 || code == 204) {
                            finish()
                            ToastUtils.showShort(this@PublishNoteActivity, "编辑成功")
                        } else {
                            // 处理多种返回的状态码
                            val errorMsg: String? = when (code) {
                                429, 500, 400 -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    }
                                    else {
                                        response.message()
                                    }
                                }
                                401 -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                }
                                403, 404 -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                }
                                else -> {
                                    if (body is BaseResponse) {
                                        body.message
                                    } else {
                                        response.message()
                                    }
                                }
                            }
                            ToastUtil.toastShort(this@PublishNoteActivity, errorMsg)
                        }
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }

                    // A failed request only shows the error; the screen stays open, so the user
                    // can tap publish again.
                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.toastShort(this@PublishNoteActivity, errorMsg)
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TOPIC_SELECT_CODE && data != null) {
            // When the topic picker returns no "topicId" extra, the field is set to -1.
            topicId = data.getLongExtra("topicId", -1)
        } else if (requestCode == 2222) {
            // The grid is refreshed only when the shared image bean list is non-empty; it then
            // shows the add slot followed by imageList.
            if (CommonUtils.getImageBeanList().size > 0) {
                val imgList: MutableList<ImageInfo> =
                    ArrayList()
                imgList.add(0, ImageInfo())
                imgList.addAll(imageList)
                imageListAdapter?.setNewData(imgList)
            }

            //清空map
            imgUrls.clear()
            //上传图片到服务器
            ThreadPoolUtils.getInstance().threadPool.execute {
                // imgUrls has just been cleared, so each image with a path is uploaded again. The
                // uploads are started from a pool thread, and their observers write imgUrls[i] on
                // the main thread, keyed by imageList index. There is no dialog and no loadEnd
                // call here; the results wait in imgUrls for the publish tap. Nothing starts
                // unless the first entry has a path.
                if (imageList.isNotEmpty() && !imageList[0].path.isNullOrEmpty()) {
                    for (i in imageList.indices) {
                        if (imgUrls[i] == null) {
                            if (imageList[i].path.isNullOrEmpty()) {
                                continue
                            }
                            CommonUtil.uploadImg(imageList[i].path)
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnSubscribe {
                                }?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doFinally {
                                }
                                ?.subscribe(object :
                                    CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                                    override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                                        val code = response.code()
                                        val body = response.body()
                                        if (code == 200 || code == 201 || code == 204) {
                                            val bean = body?.result
                                            if (bean != null) {
                                                val absolutePath =
                                                    bean.absolutePath
                                                if (!absolutePath.isNullOrEmpty()) {
                                                    imgUrls[i] =
                                                        absolutePath
                                                } else {
                                                    imgUrls[i] = ""
                                                }
                                            } else {
                                                imgUrls[i] = ""
                                            }
                                        } else {
                                            // 处理多种返回的状态码
                                            when (code) {
                                                429, 500, 400 -> {
                                                    if (body != null) body.message else response.message()
                                                }
                                                401 -> {
                                                    if (body != null) body.message else response.message()
                                                }
                                                403, 404 -> {
                                                    if (body != null) body.message else response.message()
                                                }
                                                else -> {
                                                    if (body is BaseResponse) {
                                                        body.message
                                                    } else {
                                                        response.message()
                                                    }
                                                }
                                            }
                                            imgUrls[i] = ""
                                        }
                                    }

                                    override fun isHideToast(): Boolean {
                                        return false
                                    }

                                    // A failed request leaves "", so uploadImages sends this image
                                    // again on the publish tap.
                                    override fun onFailure(errorMsg: String?) {
                                        imgUrls[i] = ""
                                    }
                                })
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared selection is cleared so that the next opening of a publish screen starts
        // empty. The pool returned by ThreadPoolUtils.getInstance() is shut down after that.
        CommonUtils.clearAll()
        ThreadPoolUtils.getInstance().threadPool.shutdown()
    }
}
