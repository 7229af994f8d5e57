/*
 * Screen where the user records shipment for an order: it shows the delivery address passed in the
 * intent, checks that a courier name and a tracking number were typed, and asks for confirmation
 * in a DeliverDialog. Confirming sends the order number and both inputs through OrderUtil.deliver
 * and closes the screen on success. The order number and address are read once in initView and are
 * the only state the screen keeps.
 */
package com.bellalor.www.activity.user.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView

import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.utils.OrderUtil
import com.bellalor.www.R
import com.bellalor.www.widget.DeliverDialog
import com.gardalix.base.utils.ToastUtils

import com.gardalix.rxhttputils.observer.CommonObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_deliver.*

import retrofit2.Response

class DeliverActivity : BaseActivity() {
    /**
     * Order number from the "no" extra; it stays null if the extra is missing and is passed on to
     * OrderUtil.deliver unchanged.
     */
    private var no: String? = null
    private var addressBean: AddressBean? = null

    override fun initView() {
        setTitle("发货")
        no = intent.getStringExtra("no")
        // The cast to a nullable type gives null when the extra is absent, so the three address
        // views below get null text. A Serializable of another type would throw
        // ClassCastException.
        addressBean = intent.getSerializableExtra("addressBean") as AddressBean?
        tv_order_address_name.text = addressBean?.contactName
        tv_order_address_phone.text = addressBean?.contactPhone
        tv_order_address.text = addressBean?.address

        tv_order_address_copy.setOnClickListener {
            copyText(tv_order_address_name, tv_order_address_phone, tv_order_address)
        }
        tv_deliver_confirm.setOnClickListener {
            val name = et_deliver_name.text.toString()
            val trackingNo = et_deliver_no.text.toString()
            // The checks run in order, so an empty courier name is reported before the tracking
            // number is checked. Whitespace-only input passes, because isEmpty does not trim.
            if (name.isEmpty()) {
                ToastUtils.showLong(this, "请输入物流公司")
                return@setOnClickListener
            }
            if (trackingNo.isEmpty()) {
                ToastUtils.showLong(this, "请输入订单号")
                return@setOnClickListener
            }
            // The dialog only echoes both values for review. Each safe call skips a dialog view
            // that is null.
            val dialog = DeliverDialog(this)
            dialog.tv_title?.text = "物流信息"
            dialog.et_deliver_name?.text = name
            dialog.et_deliver_no?.text = trackingNo
            // Cancelling only closes the dialog, and no request is sent.
            dialog.tv_cancel?.setOnClickListener {
                dialog.dismiss()
            }
            dialog.tv_confirm?.setOnClickListener {
                dialog.dismiss()
                // this.no is the order number from the intent; trackingNo holds the tracking
                // number. The second subscribeOn makes doOnSubscribe show the
                // progress dialog on the main thread, while the request still runs on io.
                OrderUtil.deliver(this.no, name, et_deliver_no.text.toString())
                        ?.subscribeOn(Schedulers.io())
                        ?.doOnSubscribe { showProgressDialog() }
                        ?.subscribeOn(AndroidSchedulers.mainThread())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.doFinally { dismissProgressDialog() }
                        ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                            override fun onSuccess(response: Response<BaseResponse>) {
                                val code = response.code()
                                // Only 200, 201 and 204 close the screen. Any other code, for
                                // example 202, shows the parsed body's message. For a 4xx,
                                // Retrofit's body() is null, so the HTTP reason phrase is shown
                                // instead.
                                if (code == 200 || code == 201 || code == 204) {
                                    finish()
                                } else {
                                    var message: String? = response.message()
                                    val body = response.body()
                                    if (body is BaseResponse) {
                                        message = body.message
                                    }
                                    ToastUtils.showLong(this@DeliverActivity, message)
                                }
                            }

                            // Transport or parsing errors reported by the observer are shown as a
                            // long toast.
                            override fun onFailure(errorMsg: String) {
                                ToastUtils.showLong(this@DeliverActivity, errorMsg)
                            }

                            override fun isHideToast(): Boolean {
                                return true
                            }
                        })
            }
            dialog.show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_deliver
    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {
    }

    /**
     * 复制指定TextView的内容
     */
    private fun copyText(target: TextView, target2: TextView, target3: TextView) {
        // The three texts are joined with single spaces under the label "copy", e.g. "Li 138 Road
        // 5", and replace the current clipboard content.
        val clip = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("copy", "${target.text} ${target2.text} ${target3.text}")
        // 复制内容到剪切板中
        clip.primaryClip = clipData
        ToastUtils.showShort(this, "已复制到剪切板")
    }
}
