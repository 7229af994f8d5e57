/*
 * Holds withdrawal page data from Gson; balance, fee and w_type are kept as unparsed nullable
 * strings.
 */
package com.bellalor.common.bean.wallet

import com.google.gson.annotations.SerializedName

data class WithdrawPageBean(
    @SerializedName("balance")
    val balance: String?,
    @SerializedName("fee")
    val fee: String?,
    @SerializedName("w_type")
    val wType: String?
)
