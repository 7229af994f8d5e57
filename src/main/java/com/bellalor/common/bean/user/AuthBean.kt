/*
 * Gson maps the JSON keys auth_code and expires_in onto this nullable pair.
 */
package com.bellalor.common.bean.user

import com.google.gson.annotations.SerializedName

data class AuthBean(
        @SerializedName("auth_code")
        val authCode: String?,
        @SerializedName("expires_in")
        val expiresIn: Long?
)
