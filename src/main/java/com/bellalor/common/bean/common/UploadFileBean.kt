package com.bellalor.common.bean.common

import com.google.gson.annotations.SerializedName

/**
 * Reply to an upload; absolutePath is the URL the uploaded file is served at.
 */
data class UploadFileBean(
    @SerializedName("absolute_path")
    val absolutePath: String?
)
