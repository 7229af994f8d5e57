/*
 * Wraps the order endpoints of Api: the confirm page before buying, cancel, detail, confirm
 * receipt, shipping, order comments, and ship or receive reminders. Each method runs the shared
 * HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java) chain and hands
 * back the Api Observable unchanged. The caller subscribes to it and reads the IJResponse or
 * BaseResponse body. No argument is checked or reshaped: nullable order numbers, ids and counts go
 * straight through, with no maps built.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.bean.order.ConfirmOrderBean
import com.bellalor.common.bean.order.OrderDetailBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils
import io.reactivex.Observable
import retrofit2.Response

/**
 * 订单相关
 */
object OrderUtil {

    /**
     * confirm page
     * @param productId 商品
     * @param buy_num 购买数量
     */
    fun confirmPage(
        productId: Long?,
        buy_num: Int?
    ): Observable<Response<IJResponse<ConfirmOrderBean>>> {
        // productId and buy_num may both be null and are forwarded unchanged; the quantity is
        // neither bounded nor defaulted here.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .confirmPage(productId, buy_num)
    }

    /**
     * 取消订单
     */
    fun cancelOrder(
        no: String?
    ): Observable<Response<BaseResponse>> {
        // Orders are addressed by the order number string no, not a numeric id. The comment calls
        // are the exception: they take orderId instead.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .cancelOrder(no)
    }

    /**
     * 订单详情
     * @param no 订单编号
     */
    fun orderDetail(
        no: String?
    ): Observable<Response<IJResponse<OrderDetailBean>>> {
        // no is nullable and passed through unchecked, so an empty or null order number still
        // reaches Api.orderDetail.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .orderDetail(no)
    }

    /**
     * 确认收货
     * @param no 订单编号
     */
    fun confirmReceipt(
        no: String?
    ): Observable<Response<BaseResponse>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .confirmReceipt(no)
    }

    /**
     * deliver 发货
     * @param no 订单编号
     */
    fun deliver(
        no: String?,
        deliveryType: String?,
        deliveryId: String?,
    ): Observable<Response<BaseResponse>> {
        // All three shipping values travel as separate nullable strings, and this signature
        // requires none of them.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .deliver(no, deliveryType, deliveryId)
    }

    /**
     * 订单评论列表
     * @param orderId 订单
     * @param pageNum 页码
     * @param pageSize 行数
     */
    fun comments(
        orderId: String?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<CommentBean>>>> {
        // pageNum and pageSize are passed as given, and orderId is a String here, not a Long.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .comments(orderId, pageNum, pageSize)
    }

    /**
     * 发表订单评论
     * @param orderId 订单
     * @param level 评价等级
     * @param content 评论内容
     * @param file 图片
     */
    fun postComment(
        orderId: String?,
        level: Int?,
        content: String?,
        file: String?,
    ): Observable<Response<BaseResponse>> {
        // file is a single nullable String, so any image must already be in string form before
        // this call. level is a nullable Int and is not range-checked.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .postComment(orderId, level, content, file)
    }

    /**
     * 提醒发货 no 订单编号
     */
    fun tipShip(
        no: String?
    ): Observable<Response<BaseResponse>> {
        // tipShip and tipReceived each send only the order number and differ only in which Api
        // method they call.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .tipShip(no)
    }

    /**
     * 提醒收货 no 订单编号
     */
    fun tipReceived(
        no: String?
    ): Observable<Response<BaseResponse>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .tipReceived(no)
    }
}
