/*
 * Gson mapping of three of the keys IJBean reads, declared here as non-null strings.
 */
package com.bellalor.common.bean.common

import com.google.gson.annotations.SerializedName

data class ShareBean(
    @SerializedName("wechat_code")
    val wechatCode : String,
    @SerializedName("wechat_qrcode")
    val wechatQrcode : String,
    @SerializedName("download_link")
    val downloadLink : String
)
