/*
 * Holds one conversation entry decoded by Gson, with each property bound to a snake_case JSON key
 * through its SerializedName annotation.
 */
package com.bellalor.common.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing key yields null; only unread is a var, so that count
 * can change in place.
 */
data class ConversationBean(
    @SerializedName("account")
    val account: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("cover_pic")
    val coverPic: String?,
    @SerializedName("last_msg")
    val lastMsg: String?,
    @SerializedName("last_msg_time")
    val lastMsgTime: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("order_status")
    val orderStatus: Int?,
    @SerializedName("product_id")
    val productId: Long?,
    @SerializedName("msg_key")
    val msgKey: String?,
    @SerializedName("unread")
    var unread: Long?
)
