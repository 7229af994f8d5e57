/*
 * Carries what Gson parses when an order is confirmed: the balance, an optional default address,
 * product and tips, plus the order key and total price.
 */
package com.bellalor.common.bean.order

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.bean.product.ProductDetailBean
import java.math.BigDecimal

/**
 * Only totalPrice is a BigDecimal, so it can be used for exact arithmetic, while balance stays a
 * String.
 */
data class ConfirmOrderBean(
    @SerializedName("balance")
    val balance: String,

    @SerializedName("default_address")
    val defaultAddress: AddressBean?,

    @SerializedName("order_key")
    val orderKey: String,

    @SerializedName("product_info")
    val productInfo: ProductDetailBean?,

    @SerializedName("tips")
    val tips: Tips?,

    /**
     *  总价
     */
    @SerializedName("total_price")
    val totalPrice: BigDecimal
)
