package com.bellalor.common.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Body of every reply; ErrorInterceptor fills one for non-200 replies.
 */
open class BaseResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("status")
    var status: Int = 0
}
