/*
 * Gson mapping of an image captcha: the image content string, the key that identifies it, and an
 * expiry kept as a raw string.
 */
package com.bellalor.common.bean.common

import com.google.gson.annotations.SerializedName

data class ImageCodeBean (
        @SerializedName("captcha_image_content") val captchaImageContent: String,
        @SerializedName("captcha_key") val captchaKey: String,
        @SerializedName("expired_at") val expiredAt: String
)
