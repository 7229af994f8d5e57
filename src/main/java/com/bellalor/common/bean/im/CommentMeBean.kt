package com.bellalor.common.bean.im

import com.google.gson.annotations.SerializedName

/**
 * Someone commented on one of the current user's notes; coverPic is that note's cover.
 */
data class CommentMeBean(
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("cover_pic")
    val coverPic: String?
)
