/*
 * Open, Serializable product model that Gson fills from JSON. Every field is nullable and starts
 * as null, so a key absent from the JSON leaves its field null.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigDecimal

open class ProductBean: Serializable {

    @SerializedName("brand_name")
    var brandName: String? = null

    @SerializedName("check_state")
    var checkState: Int? = null // 审核状态
    @SerializedName("cover_pic")
    var coverPic: String? = null
    @SerializedName("favorite_num")
    var favoriteNum: Int? = null //收藏数
    /**
     * Kept as BigDecimal like price, so decimal amounts stay exact instead of going through
     * floating point.
     */
    @SerializedName("ot_price")
    var otPrice: BigDecimal? = null //划线价
    @SerializedName("price")
    var price: BigDecimal? = null
    @SerializedName("product_id")
    var productId: Long? = null
    @SerializedName("title")
    var title: String? = null
}
