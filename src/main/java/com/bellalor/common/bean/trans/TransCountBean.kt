/*
 * Carries the account balance and the number of purchase and sales orders from one JSON response.
 */
package com.bellalor.common.bean.trans

import com.google.gson.annotations.SerializedName

data class TransCountBean(
    @SerializedName(value = "balance")
    val balance: String,//余额
    @SerializedName(value = "buy_num")
    val buyNum: Int,//采购单数量
    @SerializedName(value = "sell_num")
    val sellNum: Int//销售单数量
)
