/*
 * Message text plus a link and its label, mapped by Gson from JSON.
 */
package com.bellalor.common.bean.order

import com.google.gson.annotations.SerializedName

data class Tips(
    @SerializedName("link")
    val link: String,
    @SerializedName("link_msg")
    val linkMsg: String,
    @SerializedName("msg")
    val msg: String
) {
}
