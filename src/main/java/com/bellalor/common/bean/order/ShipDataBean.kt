/*
 * Shipping record mapped by Gson from JSON; the delivery id, time and type all stay as unparsed
 * strings.
 */
package com.bellalor.common.bean.order

import com.google.gson.annotations.SerializedName

data class ShipDataBean(
    @SerializedName("delivery_id")
    val deliveryId: String,
    @SerializedName("delivery_time")
    val deliveryTime: String,
    @SerializedName("delivery_type")
    val deliveryType: String
) {
}
