package com.bellalor.common.bean.im

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A system notice or activity post; content is HTML.
 */
data class SystemMsgBean(
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    /** "0" unread, "1" read. */
    @SerializedName("is_read")
    var isRead: String?,
    /** "order", "product" or "note" open that screen with targetId; anything else shows content. */
    @SerializedName("target_type")
    val targetType: String?,
    @SerializedName("target_id")
    val targetId: String?
) : Serializable
