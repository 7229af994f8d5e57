/*
 * Holds one wallet record from Gson; the timestamp and both amounts stay as raw nullable strings,
 * and nmoney maps onto nMoney.
 */
package com.bellalor.common.bean.wallet

import com.google.gson.annotations.SerializedName

data class RecordBean(
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("mark")
    val mark: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("nmoney")
    val nMoney: String?
)
