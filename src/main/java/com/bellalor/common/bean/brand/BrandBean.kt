/*
 * Gson-mapped brand record that can also pass through Java serialization; every mapped field is
 * nullable.
 */
package com.bellalor.common.bean.brand

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelect is transient, so neither Java serialization nor Gson's default settings carry it; it is
 * local selection state that defaults to false.
 */
open class BrandBean(
    @SerializedName("brand_id")
    var brandId: Long?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("image")
    var image: String?,
    @SerializedName("logo")
    var logo: String?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("initials")
    var initials: String?,
    @Transient
    var isSelect:Boolean = false
):Serializable
