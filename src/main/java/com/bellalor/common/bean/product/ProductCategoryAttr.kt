/*
 * Category attribute read from JSON. The JSON title key lands in name, and value holds the
 * attribute's option strings.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

class ProductCategoryAttr(
    @SerializedName("attr_id") val attrId:Long?,
    @SerializedName("category_id") val categoryId:Long?,
    @SerializedName("title") val name:String?,
    @SerializedName("value")val value: List<String>?
) {
}
