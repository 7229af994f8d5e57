package com.bellalor.common.http.entity

import com.google.gson.annotations.SerializedName

/**
 * A reply carrying data; meta is present on paged lists.
 */
class IJResponse<T> : BaseResponse() {
    @SerializedName("result")
    var result: T? = null

    @SerializedName("meta")
    var meta: PageMetaBean? = null
}
