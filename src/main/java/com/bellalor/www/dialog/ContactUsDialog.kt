/*
 * Shows a contact dialog that requests contact details from the server and displays the returned
 * QR image. initView starts the request, and its success path loads the image into iv_code while
 * keeping a reference to the loaded bitmap. That same bitmap, still null if the image has not
 * arrived, is handed to contactUsDialogListener when the cancel button is pressed. Failed requests
 * and unexpected status codes show the server's message as a toast. show sizes the window to its
 * content and centres it.
 */
package com.bellalor.www.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.common.IJBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * @desc 联系我们
 */
@Deprecated(message = "直接使用url跳转到webview，不在使用二维码")
class ContactUsDialog(context: Context) : Dialog(context, R.style.dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_doalog_layout)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // initView looks up views, so it has to run after setContentView has inflated the layout.
        initView()
    }

    /**
     * Only the cancel button uses this listener, and it is read at click time, so it can be set at
     * any point before that click.
     */
    var contactUsDialogListener: ContactUsDialogListener? = null

    interface ContactUsDialogListener {
        fun saveBitmap(bitmap: Bitmap?)
    }

    private fun initView() {
        var wechatCode: String? = null
        // Both the image callback and the cancel click capture this local, which is how the loaded
        // image reaches the listener.
        var bitmap: Bitmap? = null
        // The request and its observer are created on each onCreate, and results are delivered on
        // the main thread so the callbacks can touch views and show toasts.
        CommonUtil.contactUs()
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
            }?.subscribe(object : CommonObserver<Response<IJResponse<IJBean>>>() {

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

                // The status code picks the outcome: 200, 201 and 204 load the image, and every
                // other code becomes a toast text.
                override fun onSuccess(response: Response<IJResponse<IJBean>>) {
                    val code = response.code()
                    val message = when (code) {
                        200, 201, 204 -> {
                            val body = response.body()
                            wechatCode = body?.result?.wechatCode
                            CommonUtils.loadImageWithListener(
                                body?.result?.wechatQrcode,
                                object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        bitmap = resource
                                        findViewById<ImageView>(R.id.iv_code).setImageBitmap(
                                            resource
                                        )
                                    }
                                })
                            // This returns from onSuccess itself, so a successful response skips
                            // the toast at the end.
                            return
                        }
                        // For these codes the body's message is used when a body exists, otherwise
                        // the HTTP reason phrase.
                        429, 500, 400 -> {
                            val body = response.body()
                            if (body != null) body.message else response.message()
                        }
                        401 -> {
                            val body = response.body()
                            if (body != null) body.message else response.message()
                        }
                        403, 404 -> {
                            val body = response.body()
                            if (body != null) body.message else response.message()
                        }
                        else -> {
                            // Codes not listed above use the body's message only when the body is
                            // a BaseResponse.
                            val body: Any? = response.body()
                            if (body is BaseResponse) body.message else response.message()
                        }
                    }
                    ToastUtils.showShort(context, message)
                }
            })

        val btnCancel = findViewById<RoundTextView>(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            // If the image has not finished loading, the listener receives null.
            contactUsDialogListener?.saveBitmap(bitmap)
            dismiss()
        }

        val btnCommit = findViewById<RoundTextView>(R.id.btn_commit)
        btnCommit.setOnClickListener {
            dismiss()
        }


    }

    override fun show() {
        super.show()
        // The attributes are changed after super.show, once the window is set up, and then written
        // back so the new size and gravity take effect.
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

}
