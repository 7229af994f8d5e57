package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

/**
 * A shop banner; tapping it lists the products of its category.
 */
data class ProductBannerBean(
    @SerializedName("image")
    val image: String?,
    @SerializedName("category_id")
    val categoryId: Long?,
    @SerializedName("category_title")
    val categoryTitle: String?
)
