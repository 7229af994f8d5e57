/*
 * initData runs the whole screen: it captures a face image, shows it, uploads it and passes the
 * returned URL on. The upload shows a progress dialog when subscribed, and doFinally dismisses it
 * after success, error or disposal.
 */
package com.bellalor.www.activity.ai

import android.content.Intent
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.safe.AuthNameActivity
import com.face.liveness.FaceLiveness
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 人脸识别: captures the face, uploads the image like the ID-card photos and opens AuthNameActivity
 * with "zheng", "fan" and the uploaded face path as "huoti". AuthNameActivity closes this screen and
 * AiActivity; on a failure this screen closes and AiActivity offers 开始认证 again.
 */
class FaceLivenessExpActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_face_liveness

    override fun initView() {
        setTitle("人脸识别")
    }

    override fun initData() {
        val path = FaceLiveness.capture(this)
        // A null path leaves nothing to upload, so the screen asks for a retry and closes.
        if (path == null) {
            ToastUtil.toastLong(this, "请重新进行人脸识别")
            finish()
            return
        }
        // The captured image is shown before the upload starts, so the user sees it while the
        // dialog is up.
        CommonUtils.loadImage(path, findViewById(R.id.iv_face))
        // The first subscribeOn runs the upload on io, and the second makes doOnSubscribe run on
        // the main thread, where the dialog can be shown.
        CommonUtil.uploadImg(path)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showProgressDialog() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dismissProgressDialog() }
            .subscribe(object : CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                    // Codes 200, 201 and 204 count as success, and this screen stays open behind
                    // AuthNameActivity.
                    if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                        startActivity(
                            Intent(this@FaceLivenessExpActivity, AuthNameActivity::class.java)
                                .putExtra("zheng", intent.getStringExtra("zheng"))
                                .putExtra("fan", intent.getStringExtra("fan"))
                                .putExtra("huoti", response.body()?.result?.absolutePath)
                        )
                    } else {
                        // Prefers the server's message and falls back to the HTTP status text when
                        // the body is missing or carries none.
                        ToastUtils.showShort(this@FaceLivenessExpActivity, response.body()?.message ?: response.message())
                        finish()
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(this@FaceLivenessExpActivity, errorMsg)
                    finish()
                }

                override fun isHideToast(): Boolean = true
            })
    }
}
