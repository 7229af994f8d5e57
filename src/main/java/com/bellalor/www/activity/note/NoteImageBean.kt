/*
 * Gson-mapped note image with its brand tips, used as an XBanner item whose URL is the image
 * string and whose title is always empty.
 */
package com.bellalor.www.activity.note

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.note.TipBean
import com.stx.xhb.androidx.entity.BaseBannerInfo

data class NoteImageBean(
    @SerializedName("brandTips")
    val brandTips: List<TipBean>?,
    @SerializedName("image")
    var image: String?
) : BaseBannerInfo {
    override fun getXBannerUrl(): Any? {
        return image
    }

    override fun getXBannerTitle(): String {
        return ""
    }
}
