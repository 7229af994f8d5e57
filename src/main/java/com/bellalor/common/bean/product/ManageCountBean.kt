/*
 * Product counts for each listing state, mapped by Gson from snake_case keys such as on_sell_count
 * and check_count.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

data class ManageCountBean(
    @SerializedName("off_sell_count") val offSellCount: Int,
    @SerializedName("on_sell_count") val onSellCount: Int,
    @SerializedName("over_count") val overCount: Int,
    @SerializedName("check_count") val checkCount: Int,
)
