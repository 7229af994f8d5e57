/*
 * Category tree node that Gson builds from JSON. sub_lst nests child categories of the same type,
 * and category_attr lists each category's attributes.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

import kotlin.jvm.Transient

/**
 * isSelect is transient, so Gson skips it when reading. As a constructor property it still counts
 * in equals and hashCode.
 */
data class ProductCategoryBean(
    @SerializedName("product_category_id" ) val productCategoryId: Long?,
    @SerializedName("title"               ) val title            : String?,
    @SerializedName("category_attr"       ) val categoryAttr     : List<ProductCategoryAttr>?,
    @SerializedName("logo"                ) val logo             : String?,
    @SerializedName("parent_id"           ) val parentId         : Long?,
    @SerializedName("sub_lst"             ) val subLst           : List<ProductCategoryBean>?,
    @Transient var isSelect              :       Boolean = false
) {

}
