package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName

/**
 * A comment on a note; a parentId of null or 0 marks a top-level comment.
 */
data class CommentBean(
    @SerializedName("comment_id")
    val commentId: Long?,
    @SerializedName("user_id")
    val user_id: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("body")
    val body: String?,
    @SerializedName("parent_id")
    val parentId: Long?,
    @SerializedName("parent_name")
    val parentName: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("is_zan")
    val isZan: Boolean?
)
