package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 商品规格
 */
data class ProductAttrMapBean(
    @SerializedName(alternate = ["value"],value="name") val name: String,
    @SerializedName(value = "title") val title: String
): Serializable
