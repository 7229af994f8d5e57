/*
 * Holds one user's account, avatar, nickname and user_id, each nullable and filled by Gson from
 * the matching JSON keys.
 */
package com.bellalor.common.bean.user

import com.google.gson.annotations.SerializedName

data class BlackBean(
        @SerializedName("account")
        val account: String?,
        @SerializedName("avatar")
        val avatar: String?,
        @SerializedName("nickname")
        val nickname: String?,
        @SerializedName("user_id")
        val userId: Long?
)
