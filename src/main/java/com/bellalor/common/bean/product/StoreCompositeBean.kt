/*
 * Groups the brands, store product categories and system categories that arrive together in one
 * JSON response.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.brand.BrandBean

/**
 * Each list is nullable, so an absent key gives null rather than an empty list.
 */
data class StoreCompositeBean(
    @SerializedName(value = "brand_lst")
    val brandLst: List<BrandBean>?,
    @SerializedName(value = "product_category")
    val productCategory: List<ProductCategoryBean>?,
    @SerializedName(value = "sys_category")
    val sysCategory: List<SysCategoryBean>?
)
