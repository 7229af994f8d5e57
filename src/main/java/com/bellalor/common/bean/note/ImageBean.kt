package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName

/**
 * One entry of a note's images JSON: an image with its tags, or a video (url set, image null).
 */
class ImageBean(
    @SerializedName("brand_tips")
    val brandTips: List<TipBean>?,
    @SerializedName("image")
    var image: String?
) {
    @SerializedName("url")
    var url: String? = null

    /** A video entry; its url is replaced by the uploaded one before publishing. */
    constructor(url: String) : this(null, null) {
        this.url = url
    }
}
