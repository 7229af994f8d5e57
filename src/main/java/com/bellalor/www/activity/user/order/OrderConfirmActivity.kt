/*
 * Confirms the purchase of one product before payment. On creation it requests the confirmation
 * data for the productId and stock extras; on a 2xx reply it stores the result in orderDetail and
 * fills the screen through initOrderView. initOrderView passes the total price, order key and
 * default address id to the PayActivity base, which carries out the payment, and a result code of
 * 0 toasts success and closes the screen. Picking another address in AddressActivity returns
 * through onActivityResult, which updates the address fields and replaces the address id given to
 * the base. A non-2xx reply or a failed request only shows a toast.
 */
package com.bellalor.www.activity.user.order

import android.app.Activity
import android.content.Intent
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.bean.order.ConfirmOrderBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.OrderUtil
import com.bellalor.www.R
import com.bellalor.www.activity.WebActivity
import com.bellalor.www.activity.address.AddressActivity
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import com.gardalix.payutil.widget.PayActivity
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_confirm.*
import retrofit2.Response

class OrderConfirmActivity : PayActivity() {

    /**
     * Null until the confirmation request succeeds with a result; initOrderView does nothing while
     * it is null.
     */
    private var orderDetail: ConfirmOrderBean?=null
     private var productId: String?=null
    private var addressBean: AddressBean?=null
    /**
     * Sent as the second argument of the confirmation request; it defaults to 1 when the intent
     * has no stock extra.
     */
    private var stock: Int=1

    override fun getLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

    override fun initView() {
        super.initView()
        setTitle("确认订单")
        productId = intent.getStringExtra("productId")
        stock = intent.getIntExtra("stock", 1)

        // productId must hold a decimal number, because toLong throws NumberFormatException
        // otherwise; a missing extra passes null.
        OrderUtil.confirmPage(productId?.toLong(),stock)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe({ showProgressDialog() })
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<IJResponse<ConfirmOrderBean>>>() {

                    override fun onSuccess(response: Response<IJResponse<ConfirmOrderBean>>) {
                        val message = when (response.code()) {
                            200, 201, 204 -> {
                                val body = response.body()
                                orderDetail = body?.result

                                initOrderView()

                                return
                            }

                            // For these codes the body's message is used if a body was parsed,
                            // otherwise the HTTP status text; the result is toasted below.
                            400, 403, 404 -> if (response.body() != null) response.body()!!.message else response.message()
                            500 -> if (response.body() != null) response.body()!!.message else response.message()
                            429 -> if (response.body() != null) response.body()!!.message else response.message()
                            401 -> if (response.body() != null) response.body()!!.message else response.message()
                            else -> if (response.body() is BaseResponse) {
                                val error = response.body() as BaseResponse
                                error.message
                            } else {
                                response.message()
                            }
                        }
                        ToastUtils.showLong(this@OrderConfirmActivity, message)
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showLong(this@OrderConfirmActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean = false
                })
    }

    override fun initData() {
        super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 matches the request code used to open AddressActivity in initOrderView; a cancelled
        // selection keeps the current address.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            addressBean = data?.getSerializableExtra("addressBean") as AddressBean?
            tv_order_address_name.text = addressBean?.contactName
            tv_order_address_phone.text = addressBean?.contactPhone
            tv_order_address.text = addressBean?.address

            // Replaces the default address id passed to the base in initOrderView, so payment uses
            // the selected address.
            setAddressId(addressBean?.addressId)
        }
    }

    fun initOrderView() {

        if (orderDetail == null) return

        tv_msg.text = orderDetail!!.tips?.msg
        tv_link_msg.text = orderDetail!!.tips?.linkMsg
        tv_link_msg.setOnClickListener {
            // The link is read at click time, so it reflects orderDetail as it is at that moment.
            val link = orderDetail!!.tips?.link
            ActivityHelper.jumpToActivityForParams(this, WebActivity::class.java,"url",link,1)
        }

        tv_order_address_name.text = orderDetail!!.defaultAddress?.contactName
        tv_order_address_phone.text = orderDetail!!.defaultAddress?.contactPhone
        tv_order_address.text = orderDetail!!.defaultAddress?.address
        tv_order_address_next.setOnClickListener {
            var intent = Intent(this, AddressActivity::class.java)
            // The flag is sent as the string "true", not as a boolean.
            intent.putExtra("isSelect",  "true")
            startActivityForResult(intent, 1000)
            ActivityHelper.anim(this, 1)
        }

        GlideImageLoader().loadImage(this, iv_product, orderDetail?.productInfo?.coverPic)
        tv_product_name.text = orderDetail?.productInfo?.title
        // The string template shows a null price as the text null.
        tv_product_price.text = "${orderDetail?.productInfo?.price}"
        tv_deliver_price.text = orderDetail?.productInfo?.freight

        tv_pay_balance.text = "余额支付(¥${orderDetail!!.balance})"
        tv_order_totalPrice.text = "¥ ${orderDetail!!.totalPrice}"


        // These setters hand the order to the PayActivity base; the address id may be null when
        // there is no default address.
        setPaymentAmount(orderDetail!!.totalPrice.toFloat())
        setOrderKey(orderDetail!!.orderKey)
        setAddressId(orderDetail!!.defaultAddress?.addressId)

        // Only result code 0 is handled here; any other code leaves the screen open and this
        // listener shows no message.
        setOnPayResultListener { i, s ->
            if (i == 0) {
                ToastUtils.showLong(this, "支付成功")
                finish()
            }
        }
    }
}
