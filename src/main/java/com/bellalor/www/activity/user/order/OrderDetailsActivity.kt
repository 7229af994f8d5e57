/*
 * Shows one order, loaded by the order number from the launching intent, and offers the action
 * that fits its status and whether the current user sells or buys it. initData fetches the detail
 * and stores it in orderDetail and isSell. initCommonView then fills every shared field and resets
 * shared visibility, and one status method hides, shows and relabels parts for that status.
 * Paying, confirming receipt and a review returned for request code 200 each call initData again,
 * so the screen is refilled from a fresh load. The single countdown timer is replaced on each load
 * and cancelled in onDestroy.
 */
package com.bellalor.www.activity.user.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bellalor.common.UserHolder
import com.bellalor.common.bean.order.OrderDetailBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.OrderUtil
import com.bellalor.common.utils.CountDownTimer
import com.bellalor.www.R
import com.bellalor.www.activity.WebActivity
import com.bellalor.www.im.chat.ChatActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import com.gardalix.payutil.widget.PayActivity
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class OrderDetailsActivity : PayActivity() {

    /**
     * Order number read once in initView from the "no" extra. Every request and every screen
     * opened from here uses this value, not the number inside the loaded detail.
     */
    private var no: String? = null
    /**
     * Latest loaded detail. Click listeners that read this field do so when clicked, not when
     * wired, so after a reload they act on the new detail.
     */
    private var orderDetail: OrderDetailBean? = null
    /**
     * True when the store's user id equals the signed-in user's id, meaning the current user is
     * the seller. It picks the seller or buyer variant in each status method and the chat target,
     * and it is recomputed on each load.
     */
    private var isSell = true
    /**
     * Kept so a reload or onDestroy can cancel the running countdown.
     */
    private var timer: android.os.CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }

    override fun initView() {
        super.initView()
        setTitle("订单详情")
        // Must run before initData, which passes this value to the detail request.
        no = intent.getStringExtra("no")
    }

    override fun initData() {
        super.initData()
        // The first subscribeOn puts the request on the io scheduler. The later
        // subscribeOn(mainThread) decides where doOnSubscribe runs, so the progress dialog is
        // shown on the main thread. Results and the dismissal in doFinally also arrive on the main
        // thread. If OrderUtil returns null, the safe calls skip the whole chain without any
        // message.
        OrderUtil.orderDetail(no)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<IJResponse<OrderDetailBean>>>() {
                override fun onSuccess(t: Response<IJResponse<OrderDetailBean>>) {
                    // Branches on the HTTP status code of the Retrofit response, not on any code
                    // carried inside the body.
                    when (t.code()) {
                        // Retrofit returns a null body for 204, so orderDetail becomes null.
                        // initCommonView then does nothing and no status branch runs.
                        200, 201, 204 -> {
                            orderDetail = t.body()?.result
                            // Must be set before initCommonView and the status methods, which all
                            // read isSell.
                            isSell = orderDetail?.storeInfo?.userId == UserHolder.getInstance().userInfo?.userId
                            initCommonView()
                            // Statuses 1 to 5 map to unpaid, to ship, to receive, completed and
                            // cancelled. Any other value, or a null detail, leaves only the common
                            // view.
                            when (orderDetail?.status) {
                                1 -> {
                                    initUnpaidView()
                                }
                                2 -> {
                                    initToShipView()
                                }
                                3 -> {
                                    initToReceiveView()
                                }
                                4 -> {
                                    initCompletedView()
                                }
                                5 -> {
                                    initCancelledView()
                                }
                            }
                        }
                        // For these codes the toast shows the body's message when a body was
                        // parsed, otherwise Retrofit's HTTP status message.
                        429, 500, 400, 403, 404 -> {
                            ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                        }
                        401 -> {
                            ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                        }
                        else -> {
                            // Any other code shows the body's message only when the body is a
                            // BaseResponse, and the HTTP status message otherwise.
                            val body: Any? = t.body()
                            ToastUtils.showLong(this@OrderDetailsActivity, if (body is BaseResponse) body.message else t.message())
                        }
                    }
                }

                // Receives a ready-made message when the request itself fails, and the toast shows
                // it unchanged.
                override fun onFailure(errorMsg: String) {
                    ToastUtils.showLong(this@OrderDetailsActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 is the one initCompletedView uses to open the review screen. A
        // RESULT_OK return reloads, so the button switches to viewing the review. The
        // non-short-circuit `and` evaluates both sides, which has no effect here.
        if ((requestCode == 200) and (resultCode == RESULT_OK)) {
            initData()
        }
    }

    override fun onDestroy() {
        // Cancelling before super stops further ticks from writing into the deliver-time view of a
        // closing screen.
        timer?.cancel()
        super.onDestroy()
    }

    override fun cancelPayOrderFinish(isFinish: Boolean?) {
        super.cancelPayOrderFinish(isFinish)
        // Only an explicit false keeps the screen open. True and null both report RESULT_OK to the
        // caller and close it.
        if (isFinish != false) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Does nothing when orderDetail is null. It must run before the status method, because it
     * resets the visibility that each status method then changes.
     */
    fun initCommonView() {
        // countDown is in seconds. The timer takes milliseconds and ticks once per second; a reload
        // cancels the previous load's timer.
        orderDetail?.let { data ->
            timer?.cancel()
            // The timer is started for every status, although statuses 2 to 5 make tv_deliver_time
            // invisible. Each tick hands the lambda the tick text and the view.
            timer = CountDownTimer(data.countDown * 1000L, 1000L,
                findViewById(R.id.tv_deliver_time)
            ) { tickText, textView ->
                val diff = tickText?.replace("s", "")?.toLong()
                diff?.let {
                    // Splits the seconds into whole days, hours and minutes and drops the leftover
                    // seconds. Example: 93784 s gives day = floor(1.085) = 1, hour = 26.05 − 24 →
                    // 2 and min = 1563.07 − 1440 − 120 → 3, shown as 1天2时3分.
                    val day = Math.floor((diff / 60F / 60F / 24F).toDouble()).toFloat().toInt()
                    val hour = (diff / 60F / 60F - day * 24F).toInt()
                    val min = ((diff / 60F) - day * 24 * 60 - hour * 60).toInt()
                    textView?.text = "${day}天${hour}时${min}分"
                }

            }.start()
            findViewById<TextView>(R.id.tv_msg).text = data.tips?.msg
            findViewById<TextView>(R.id.tv_link_msg).text = data.tips?.linkMsg
            // The link is captured from this load's tips when the listener is wired. It opens in
            // WebActivity under the "url" parameter.
            findViewById<TextView>(R.id.tv_link_msg).setOnClickListener {
                ActivityHelper.jumpToActivityForParams(this@OrderDetailsActivity, WebActivity::class.java, "url", data.tips?.link, 1)
            }
            // Reads shipQuery from orderDetail at click time, so it always uses the most recent
            // load.
            findViewById<TextView>(R.id.tv_order_wl_see).setOnClickListener {
                ActivityHelper.jumpToActivityForParams(this@OrderDetailsActivity, WebActivity::class.java, "url", orderDetail?.shipQuery, 1)
            }
            findViewById<TextView>(R.id.tv_order_code).text = "订单编号：${data.no}"
            findViewById<TextView>(R.id.tv_order_time).text = "下单时间：${data.createdAt}"
            // Copies the view's whole text, including the label prefix written just above.
            findViewById<TextView>(R.id.tv_order_code_copy).setOnClickListener {
                copyText(findViewById(R.id.tv_order_code))
            }
            // The logistics block cl_order_wl is made visible only by initToReceiveView and
            // initCompletedView.
            findViewById<TextView>(R.id.tv_order_wl).text = "物流信息：${data.shipData?.deliveryId}  ${data.shipData?.deliveryType}"
            findViewById<TextView>(R.id.tv_order_wl_time).text = data.shipData?.deliveryTime
            findViewById<TextView>(R.id.tv_order_address_name).text = data.addressInfo?.contactName
            findViewById<TextView>(R.id.tv_order_address_phone).text = data.addressInfo?.contactPhone
            findViewById<TextView>(R.id.tv_order_address).text = data.addressInfo?.address
            findViewById<TextView>(R.id.tv_order_address_copy).setOnClickListener {
                copyText(findViewById(R.id.tv_order_address_name), findViewById(R.id.tv_order_address_phone), findViewById(R.id.tv_order_address))
            }
            GlideImageLoader().loadImage(this@OrderDetailsActivity, findViewById(R.id.iv_product), data.productInfo?.coverPic)
            findViewById<TextView>(R.id.tv_product_name).text = data.productInfo?.title
            findViewById<TextView>(R.id.tv_product_price).text = data.price
            findViewById<TextView>(R.id.tv_deliver_price).text = data.freight
            // Shows the row for the recorded payment method. An unknown or null method shows none
            // of the three.
            when (data.paymentMethod) {
                "wechat" -> {
                    findViewById<LinearLayout>(R.id.ll_order_payWX).visibility = View.VISIBLE
                }
                "alipay" -> {
                    findViewById<LinearLayout>(R.id.ll_order_payAli).visibility = View.VISIBLE
                }
                "balance" -> {
                    findViewById<LinearLayout>(R.id.ll_order_payBalance).visibility = View.VISIBLE
                }
            }
            // Status 1 hides the chat entry and the payment type and shows the payment selector;
            // a reload at another status puts them back.
            findViewById<LinearLayout>(R.id.ll_order_linkIm).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_order_payType).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_pay_select).visibility = View.GONE
            // The label names the other party: the buyer when the current user sells, the seller
            // otherwise.
            findViewById<TextView>(R.id.tv_link_im).text = if (isSell) {
                "联系买家"
            } else {
                "联系卖家"
            }
            // A seller chats with the buyer and a buyer with the store owner. If that party's id
            // equals the current user's own id, a toast is shown instead of opening a chat.
            findViewById<LinearLayout>(R.id.ll_order_linkIm).setOnClickListener {
                if (isSell) {
                    if (UserHolder.getInstance().userInfo?.userId == orderDetail?.buyerInfo?.userId) {
                        ToastUtils.showShort(this, "无法给自己发送消息")
                        return@setOnClickListener
                    }
                    startChat(orderDetail?.buyerInfo)
                } else {
                    if (UserHolder.getInstance().userInfo?.userId == orderDetail?.storeInfo?.userId) {
                        ToastUtils.showShort(this, "无法给自己发送消息")
                        return@setOnClickListener
                    }
                    startChat(orderDetail?.storeInfo)
                }
            }
            // Fills the balance option of the payment selector, which only the unpaid buyer view
            // makes visible.
            findViewById<TextView>(R.id.tv_pay_balance).text = "余额支付(¥${data.balance})"
            findViewById<TextView>(R.id.tv_order_totalPrice).text = "¥ ${data.totalPrice}"
            // Hands the amount, order number and address id to the PayActivity base class before
            // any payment starts.
            setPaymentAmount(data.totalPrice.toFloat())
            setOrderId(data.no)
            setAddressId(data.addressInfo?.addressId)
            // Type 0 is treated as success: it toasts and reloads, so the view reflects the
            // order's new status. Every other type is ignored, and msg is not used.
            setOnPayResultListener { type, msg ->
                when (type) {
                    0 -> {
                        ToastUtils.showLong(this@OrderDetailsActivity, "支付成功")
                        initData()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Unpaid: changes the title and relabels the status, and hides chat and payment type. The
     * buyer gets the payment selector and a pay button, while the seller's action button is
     * hidden.
     */
    private fun initUnpaidView() {
        setTitle("确认订单")
        findViewById<TextView>(R.id.tv_status_name).text = "等待买家支付"
        findViewById<TextView>(R.id.tv_order_status).text = "待付款"
        findViewById<LinearLayout>(R.id.ll_order_payType).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_order_linkIm).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_confirm).text = "立即支付"
        if (!isSell) {
            findViewById<ConstraintLayout>(R.id.cl_pay_select).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_order_confirm).visibility = View.GONE
        }
    }

    /**
     * To ship: both roles hide the cancel button and make the countdown view invisible. Only the
     * action button differs by role.
     */
    private fun initToShipView() {
        findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE
        if (isSell) {
            findViewById<TextView>(R.id.tv_status_name).text = "等待卖家发货"
            findViewById<TextView>(R.id.tv_order_status).text = "待发货"
            findViewById<TextView>(R.id.tv_deliver_time).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_order_confirm).text = "去发货"
            findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
                // 去发货
                val intent = Intent()
                intent.setClass(this@OrderDetailsActivity, DeliverActivity::class.java)
                intent.putExtra("no", no)
                // A null address passes through as null.
                intent.putExtra("addressBean", orderDetail?.addressInfo)
                startActivity(intent)
                ActivityHelper.anim(this@OrderDetailsActivity, 1)
            }
        } else {
            findViewById<TextView>(R.id.tv_status_name).text = "等待卖家发货"
            findViewById<TextView>(R.id.tv_order_status).text = "待发货"
            findViewById<TextView>(R.id.tv_deliver_time).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_order_confirm).text = "提醒发货"
            // The buyer's reminder only notifies. On success it toasts and does not reload. Every
            // non-success code shows the body's message or the HTTP status message.
            findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
                // 提醒发货
                OrderUtil.tipShip(no)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { showProgressDialog() }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { dismissProgressDialog() }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun onSuccess(t: Response<BaseResponse>) {
                            when (t.code()) {
                                200, 201, 204 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, "已通知卖家发货")
                                }
                                429, 500, 400, 403, 404 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                                401 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                                else -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            ToastUtils.showLong(this@OrderDetailsActivity, errorMsg)
                        }

                        override fun isHideToast(): Boolean {
                            return true
                        }
                    })
            }
        }
    }

    /**
     * To receive: shows logistics and hides the countdown, payment type and cancel button. The
     * seller can remind the buyer, and the buyer confirms receipt.
     */
    private fun initToReceiveView() {
        findViewById<TextView>(R.id.tv_deliver_time).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.cl_order_wl).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_order_payType).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE
        if (isSell) {
            findViewById<TextView>(R.id.tv_status_name).text = "等待买家确认收货"
            findViewById<TextView>(R.id.tv_order_status).text = "待收货"
            findViewById<TextView>(R.id.tv_order_confirm).text = "提醒收货"
            // The seller's reminder request. Success only toasts, with no reload.
            findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
                // 提醒收货
                OrderUtil.tipReceived(no)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { showProgressDialog() }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { dismissProgressDialog() }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun onSuccess(t: Response<BaseResponse>) {
                            when (t.code()) {
                                200, 201, 204 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, "已提醒买家收货")
                                }
                                429, 500, 400, 403, 404 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                                401 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                                else -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            ToastUtils.showLong(this@OrderDetailsActivity, errorMsg)
                        }

                        override fun isHideToast(): Boolean {
                            return true
                        }
                    })
            }
        } else {
            findViewById<TextView>(R.id.tv_status_name).text = "等待买家确认收货"
            findViewById<TextView>(R.id.tv_order_status).text = "待收货"
            findViewById<TextView>(R.id.tv_order_confirm).text = "确认收货"
            // The buyer confirms receipt. On success the detail is reloaded, so the screen is
            // rebuilt for the order's new status.
            findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
                // 确认收货
                OrderUtil.confirmReceipt(no)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { showProgressDialog() }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { dismissProgressDialog() }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun onSuccess(t: Response<BaseResponse>) {
                            when (t.code()) {
                                200, 201, 204 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, "已收货")
                                    initData()
                                }
                                429, 500, 400, 403, 404 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                                401 -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                                else -> {
                                    ToastUtils.showLong(this@OrderDetailsActivity, if (t.body() != null) t.body()?.message else t.message())
                                }
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            ToastUtils.showLong(this@OrderDetailsActivity, errorMsg)
                        }

                        override fun isHideToast(): Boolean {
                            return true
                        }
                    })
            }
        }
    }

    /**
     * Completed: shows logistics and hides the countdown, payment type and cancel button. The
     * action button leads to writing or viewing a review.
     */
    private fun initCompletedView() {
        findViewById<TextView>(R.id.tv_status_name).text = "交易完成"
        findViewById<TextView>(R.id.tv_order_status).text = "已完成"
        findViewById<TextView>(R.id.tv_deliver_time).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.cl_order_wl).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_order_payType).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE
        // Only an explicit false offers writing a review. True or null falls through to viewing
        // it.
        if (orderDetail?.reviewed == false) {
            findViewById<TextView>(R.id.tv_order_confirm).text = "去评价"
            findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
                // 去评价
                val intent = Intent()
                intent.setClass(this@OrderDetailsActivity, GoToOrderCommentActivity::class.java)
                intent.putExtra("pic", orderDetail?.productInfo?.coverPic) // 封面图
                intent.putExtra("title", orderDetail?.productInfo?.title)
                intent.putExtra("price", orderDetail?.totalPrice)
                intent.putExtra("no", no) // 订单编号
                // onActivityResult checks request code 200 to reload once the review screen
                // returns RESULT_OK.
                startActivityForResult(intent, 200)
                ActivityHelper.anim(this@OrderDetailsActivity, 1)
            }
        } else {
            findViewById<TextView>(R.id.tv_order_confirm).text = "查看评价"
            findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
                // 查看评价
                val intent = Intent()
                intent.setClass(this@OrderDetailsActivity, OrderCommentActivity::class.java)
                intent.putExtra("pic", orderDetail?.productInfo?.coverPic) // 封面图
                intent.putExtra("title", orderDetail?.productInfo?.title)
                intent.putExtra("time", orderDetail?.createdAt)
                intent.putExtra("no", no) // 订单编号
                startActivity(intent)
                ActivityHelper.anim(this@OrderDetailsActivity, 1)
            }
        }
    }

    /**
     * Cancelled: hides the address block, payment type, countdown and both action buttons, leaving
     * only read-only details.
     */
    private fun initCancelledView() {
        findViewById<TextView>(R.id.tv_status_name).text = "买家取消订单"
        findViewById<TextView>(R.id.tv_order_status).text = "交易关闭"
        findViewById<TextView>(R.id.tv_deliver_time).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.cl_order_address).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_order_payType).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_confirm).visibility = View.GONE
    }

    /**
     * Opens a chat with the given user. Its id is the user's account, and its name is the
     * nickname, or the account when the nickname is null or empty. The intent carries the ChatInfo
     * under "chatInfo" and adds FLAG_ACTIVITY_NEW_TASK.
     */
    private fun startChat(userBean: UserInfoBean?) {
        val chatInfo = ChatInfo()
        chatInfo.type = 1
        chatInfo.id = userBean?.account.toString()
        chatInfo.chatName = if (!TextUtils.isEmpty(userBean?.nickname)) userBean?.nickname.toString() else userBean?.account.toString()
        val intent = Intent(this@OrderDetailsActivity, ChatActivity::class.java)
        intent.putExtra("chatInfo", chatInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    // 复制
    private fun copyText(tv: TextView, tv2: TextView? = null, tv3: TextView? = null) {
        // Writes plain text labelled "copy" to the system clipboard and confirms with a short
        // toast.
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // With one view, copies that view's text. With all three, joins their texts with single
        // spaces, so name, phone and address become "Name Phone Address". If either extra view is
        // null, only the first view's text is copied.
        val clipData = if ((tv2 == null) or (tv3 == null)) ClipData.newPlainText("copy", "${tv.text}") else ClipData.newPlainText("copy", "${tv.text} ${tv2?.text} ${tv3?.text}")
        cm.setPrimaryClip(clipData)
        ToastUtils.showShort(this, "已复制到剪切板")
    }

}
