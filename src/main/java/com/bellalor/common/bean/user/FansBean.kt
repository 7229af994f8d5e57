/*
 * Describes one fan parsed by Gson, with every field nullable that has a SerializedName. isSelect
 * is the only var, defaults to false and has no SerializedName, so Gson matches it by its own
 * name.
 */
package com.bellalor.common.bean.user

import com.google.gson.annotations.SerializedName

data class FansBean(
        @SerializedName("account")
        val account: String?,
        @SerializedName("avatar")
        val avatar: String?,
        @SerializedName("fans_num")
        val fansNum: Long?,
        @SerializedName("is_mutual")
        val isMutual: Boolean?,
        @SerializedName("nickname")
        val nickname: String?,
        @SerializedName("slogan")
        val slogan: String?,
        @SerializedName("user_id")
        val userId: Long?,
        var isSelect: Boolean = false
)
