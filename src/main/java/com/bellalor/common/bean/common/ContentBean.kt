/*
 * Read-only Gson mapping of a titled text item, with its creation time kept as a raw string.
 */
package com.bellalor.common.bean.common

import com.google.gson.annotations.SerializedName

data class ContentBean (
    @SerializedName ("content") val content : String?,
    @SerializedName ("created_at") val createdAt : String?,
    @SerializedName ("title") val title : String?
)
