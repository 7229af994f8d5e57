/*
 * Gson mapping of four optional strings for contact, download and customer service details; each
 * property is nullable, so any of them may be null.
 */
package com.bellalor.common.bean.common

import com.google.gson.annotations.SerializedName

data class IJBean (
    @SerializedName("wechat_code")
    val wechatCode: String?,

    @SerializedName("wechat_qrcode")
    val wechatQrcode: String?,

    @SerializedName("download_link")
    val downloadLink: String?,

    @SerializedName("customer_service_center")
    val customerServiceCenter: String?
)
