package com.bellalor.common.bean.im

import com.google.gson.annotations.SerializedName

/**
 * Someone followed the current user; isStar tells whether the current user follows them back.
 */
data class FollowMeBean(
    @SerializedName("user_id")
    val userId: Long?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("is_star")
    val isStar: Boolean?
)
