/*
 * Holds one order review as Gson reads it from JSON, each property bound to its snake_case key
 * through SerializedName, such as created_at to createdAt.
 */
package com.bellalor.common.bean.order

import com.google.gson.annotations.SerializedName

data class CommentBean(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("level")
    val level: Int,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("order_id")
    val orderId: Long,
    @SerializedName("order_info")
    val orderInfo: OrderInfo,
    @SerializedName("file")
    val file: List<String>
)
