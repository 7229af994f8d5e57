/*
 * Lets the user photograph both sides of an ID card, previews each photo, uploads it and keeps the
 * server path that comes back, then hands both paths to AiActivity. Each image view's tap builds a
 * single-photo picker config whose finish callback loads the preview and starts an upload off the
 * main thread. The upload callbacks write the shared fields zheng and fan, which the commit button
 * reads later. The commit therefore goes ahead only after both uploads have returned a path;
 * otherwise it shows a toast naming the missing side.
 */
package com.bellalor.www.activity.safe

import android.widget.ImageView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.ai.AiActivity
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.callback.IHandlerCallBack
import com.gardalix.imagepicker.config.ImagePickerConfig
import com.gardalix.imagepicker.config.ImagePickerEnum
import com.gardalix.imagepicker.config.ImagePickerOpen
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AuthIDCardActivity :BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_auth_idcard
    }

    override fun initData() {

    }
    /**
     * Server path of the uploaded front side. It stays null until an upload answers 200, 201 or
     * 204, and the commit button checks it.
     */
    var zheng: String? = null
    /**
     * Server path of the uploaded back side, with the same rules as zheng. The upload started from
     * iv_id_card_fan writes it.
     */
    var fan: String? = null
    /**
     * Wires the three click handlers. The two image handlers differ only in which view they
     * preview into and which field they fill.
     */
    override fun initView() {
        setTitle("实名认证")
        // Tapping the front image builds a fresh picker config for one photo at a time. The result
        // is handled in onFinish, not onSuccess.
        findViewById<ImageView>(R.id.iv_id_card_zheng).setOnClickListener {
            val config = ImagePickerConfig.Builder()
                .pickerThemeColorRes(R.color.titlebar_bg)
                .pickerTitleColorRes(R.color.titlebar_text_color)
                .pickerBackRes(R.mipmap.image_picker_back_black)
                .pickerFolderRes(R.mipmap.image_picker_folder_black)
                .cropThemeColorRes(R.color.color_222222)
                .cropTitleColorRes(R.color.titlebar_text_light_color)
                .imagePickerType(ImagePickerEnum.PHOTO_PICKER)
                .multiSelect(false)
                .imageLoader(GlideImageLoader())
                .iHandlerCallBack(object : IHandlerCallBack {
                    override fun onStart() {}

                    override fun onCancel() {
                        //退出选择回调
                    }

                    override fun onFinish(selectImage: MutableList<ImageInfo>?) {
                        // Only the first picked image is used. A null or empty list is ignored, so
                        // zheng keeps whatever value it had.
                        if (selectImage!= null&& selectImage.isNotEmpty()) {
                            // The preview is shown before the upload starts, so the picture stays
                            // on screen even if the upload fails and zheng keeps its old value. If
                            // uploadImg returns null, the ?. chain skips everything: no dialog, no
                            // upload. In the chain, the first subscribeOn sends the upload to the
                            // io scheduler. The later subscribeOn(mainThread) makes
                            // showProgressDialog run on the main thread. doFinally dismisses the
                            // dialog on both success and error.
                            CommonUtils.loadImage(selectImage[0].path, findViewById(R.id.iv_id_card_zheng))
                            // upload the front side and keep its server path
                            CommonUtil.uploadImg(selectImage[0].path)
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnSubscribe { showProgressDialog() }
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doFinally { dismissProgressDialog() }
                                ?.subscribe(object : CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                                    // The HTTP status decides the outcome. On 200, 201 or 204
                                    // zheng becomes the result's absolutePath, or null if the body
                                    // or result is missing, which makes commit reject it. Any
                                    // other code ends in a toast.
                                    override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                                        // errorMsg is assigned only in the non-success branch, the
                                        // only place it is read.
                                        val errorMsg: String?
                                        when (response.code()) {
                                            200,201,204 -> {
                                                zheng = response.body()?.result?.absolutePath
                                            }
                                            else -> {
                                                val body = response.body()
                                                // Each listed code uses body.message when a body
                                                // exists, otherwise response.message(). Any other
                                                // code uses body.message only when the body is a
                                                // BaseResponse. For example, a 502 whose body is not
                                                // a BaseResponse shows response.message().
                                                errorMsg = when (response.code()) {
                                                    429, 500, 400 -> if (body != null) body.message else response.message()
                                                    401 -> if (body != null) body.message else response.message()
                                                    403, 404 ->
                                                        if (body != null) body.message else response.message()
                                                    else ->
                                                        if (body is BaseResponse) {
                                                            body.message
                                                        } else {
                                                            response.message()
                                                        }

                                                }
                                                ToastUtils.showShort(this@AuthIDCardActivity, errorMsg)

                                            }
                                        }
                                    }

                                    override fun isHideToast(): Boolean {
                                        return false
                                    }

                                    // A failed request only shows the given message. zheng is left
                                    // unchanged, so an earlier successful path still counts at
                                    // commit.
                                    override fun onFailure(errorMsg: String?) {
                                        ToastUtils.showShort(this@AuthIDCardActivity, errorMsg)

                                    }
                                })
                        }
                    }

                    // Left empty because the selection is already handled in onFinish.
                    override fun onSuccess(photoList: MutableList<ImageInfo>?) {

                    }

                    override fun onError() {
                    }
                })
                .build()

            // The config is stored on the shared ImagePickerOpen instance before opening. Each tap
            // replaces it, so the callback that runs is the one from the latest tap.
            ImagePickerOpen.getInstance().setImagePickerConfig(config)
            ImagePickerOpen.getInstance().open(this, 1)
        }
        // Same flow as the front side, but the preview goes into iv_id_card_fan and the path into
        // fan.
        findViewById<ImageView>(R.id.iv_id_card_fan).setOnClickListener {
            val config = ImagePickerConfig.Builder()
                .pickerThemeColorRes(R.color.titlebar_bg)
                .pickerTitleColorRes(R.color.titlebar_text_color)
                .pickerBackRes(R.mipmap.image_picker_back_black)
                .pickerFolderRes(R.mipmap.image_picker_folder_black)
                .cropThemeColorRes(R.color.color_222222)
                .cropTitleColorRes(R.color.titlebar_text_light_color)
                .imagePickerType(ImagePickerEnum.PHOTO_PICKER)
                .multiSelect(false)
                .imageLoader(GlideImageLoader())
                .iHandlerCallBack(object : IHandlerCallBack {
                    override fun onStart() {}

                    override fun onCancel() {
                        //退出选择回调
                    }

                    override fun onFinish(selectImage: MutableList<ImageInfo>?) {
                        // As with the front side, an empty or null selection leaves fan and the
                        // preview untouched.
                        if (selectImage!= null&& selectImage.isNotEmpty()) {
                            CommonUtils.loadImage(selectImage[0].path, findViewById(R.id.iv_id_card_fan))
                            // upload the back side and keep its server path
                            CommonUtil.uploadImg(selectImage[0].path)
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnSubscribe { showProgressDialog() }
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doFinally { dismissProgressDialog() }
                                ?.subscribe(object : CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                                    // A 200, 201 or 204 stores the result's absolutePath in fan. A
                                    // missing body or result stores null, which commit treats as
                                    // not uploaded.
                                    override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                                        val errorMsg: String?
                                        when (response.code()) {
                                            200,201,204 -> {
                                                fan = response.body()?.result?.absolutePath
                                            }
                                            else -> {
                                                val body = response.body()
                                                // Same message choice as the front side: any body's
                                                // message for the listed codes, otherwise
                                                // BaseResponse's message or the HTTP status message.
                                                errorMsg = when (response.code()) {
                                                    429, 500, 400 -> if (body != null) body.message else response.message()
                                                    401 -> if (body != null) body.message else response.message()
                                                    403, 404 ->
                                                        if (body != null) body.message else response.message()
                                                    else ->
                                                        if (body is BaseResponse) {
                                                            body.message
                                                        } else {
                                                            response.message()
                                                        }

                                                }
                                                ToastUtils.showShort(this@AuthIDCardActivity, errorMsg)

                                            }
                                        }
                                    }

                                    override fun isHideToast(): Boolean {
                                        return false
                                    }

                                    // The back side's upload failure also leaves fan as it was.
                                    override fun onFailure(errorMsg: String?) {
                                        ToastUtils.showShort(this@AuthIDCardActivity, errorMsg)

                                    }
                                })
                        }
                    }

                    override fun onSuccess(photoList: MutableList<ImageInfo>?) {

                    }

                    override fun onError() {
                    }
                })
                .build()

            ImagePickerOpen.getInstance().setImagePickerConfig(config)
            ImagePickerOpen.getInstance().open(this, 1)
        }
        // The front side is checked first. With neither uploaded, only the front-side toast
        // appears, and the handler returns before checking fan.
        findViewById<RoundTextView>(R.id.tv_commit).setOnClickListener {
            if(zheng.isNullOrEmpty()){
                ToastUtil.toastLong(this, "请上传证件照人像面")
                return@setOnClickListener
            }
            if(fan.isNullOrEmpty()){
                ToastUtil.toastLong(this, "请上传证件照国徽面")
                return@setOnClickListener
            }
            // The activity reuses its own launch intent, pointed at AiActivity with setClass. Any
            // extras it arrived with travel along with zheng and fan.
            intent.setClass(this,AiActivity::class.java)
            intent.putExtra("zheng",zheng)
            intent.putExtra("fan",fan)
            startActivity(intent)
            ActivityHelper.anim(this, 1)
            // finish removes this screen once AiActivity starts, so going back does not return
            // here.
            finish()
        }
    }

}
