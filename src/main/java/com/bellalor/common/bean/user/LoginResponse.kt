package com.bellalor.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * isRegister false (WeChat login) means the account must still be registered.
 */
data class LoginResponse(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("tx_user_sig")
    val txUserSig: String?,
    @SerializedName("is_register")
    val isRegister: Boolean?
)
