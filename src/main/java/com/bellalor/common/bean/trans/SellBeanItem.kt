/*
 * Represents one sales order entry parsed from JSON, with its order number, prices, status,
 * creation time and the product sold.
 */
package com.bellalor.common.bean.trans

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.product.ProductBean

/**
 * Gson builds this object without Kotlin's null checks, so a non-null field whose key is missing
 * can still hold null. Only reviewed is declared nullable.
 */
data class SellBeanItem(
    @SerializedName(value = "closed")
    val closed: Boolean,
    @SerializedName(value = "created_at")
    val createdAt: String,
    @SerializedName(value = "no")
    val no: String,
    @SerializedName(value = "price")
    val price: String,
    @SerializedName(value = "product_info")
    val productInfo: ProductBean,
    @SerializedName(value = "status")
    val status: Int,
    @SerializedName(value = "total_price")
    val totalPrice: String,

    @SerializedName(value = "reviewed")
    val reviewed: Boolean?,//是否已经评论

)
