/*
 * Order summary that Gson fills from JSON, holding the cover picture, title and update time as
 * strings.
 */
package com.bellalor.common.bean.order

import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @SerializedName("cover_pic")
    val coverPic: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("updated_at")
    val updatedAt: String
) {
}
