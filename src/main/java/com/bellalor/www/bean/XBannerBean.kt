package com.bellalor.www.bean

import com.google.gson.annotations.SerializedName
import com.stx.xhb.androidx.entity.BaseBannerInfo

data class XBannerBean(
    @SerializedName("url")
    val url: String?
) : BaseBannerInfo {
    /**
     * The banner shows the url, and its title is always empty.
     */
    override fun getXBannerUrl(): Any? {
        return url
    }

    override fun getXBannerTitle(): String {
        return ""
    }
}
