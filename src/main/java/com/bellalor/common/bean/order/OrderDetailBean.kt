/*
 * Describes one order as Gson maps it from JSON: money amounts and times kept as strings, status
 * and freight type as integer codes, and optional nested address, product, shipping, tips, store
 * and buyer objects.
 */
package com.bellalor.common.bean.order

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.user.UserInfoBean

/**
 * Nullable properties accept a JSON null, so callers must check them; reviewed is a Boolean? and
 * needs null handled apart from false, unlike closed, while storeInfo and buyerInfo share the
 * UserInfoBean type.
 */
data class OrderDetailBean(
    @SerializedName("address_info")
    val addressInfo: AddressBean?,
    @SerializedName("balance")
    val balance: String,
    @SerializedName("closed")
    val closed: Boolean,
    @SerializedName("count_down")
    val countDown: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("freight")
    val freight: String,
    @SerializedName("freight_type")
    val freightType: Int,
    @SerializedName("no")
    val no: String,
    @SerializedName("paid_at")
    val paidAt: String,
    @SerializedName("payment_method")
    val paymentMethod: String,
    @SerializedName("ship_query")
    val shipQuery: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("product_info")
    val productInfo: ProductBean?,
    @SerializedName("ship_data")
    val shipData: ShipDataBean?,
    @SerializedName("status")
    val status: Int,
    @SerializedName("total_price")
    val totalPrice: String,
    @SerializedName("tips")
    val tips: Tips?,
    @SerializedName("reviewed")
    val reviewed: Boolean?,
    @SerializedName("store_info")
    val storeInfo: UserInfoBean?,
    @SerializedName("buyer_info")
    val buyerInfo: UserInfoBean?,
)
