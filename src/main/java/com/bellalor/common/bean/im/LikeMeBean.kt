package com.bellalor.common.bean.im

import com.google.gson.annotations.SerializedName

/**
 * Someone liked one of the current user's notes; coverPic is that note's cover.
 */
data class LikeMeBean(
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("cover_pic")
    val coverPic: String?
)
