package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.user.LabelBean
import java.io.Serializable

/**
 * description: 门店，商家
 */
class ShopsBean(
    @SerializedName(value = "avatar")
    val avatar: String, //头像
    @SerializedName(value = "is_star")
    val isStar: Boolean, //	是否收藏
    @SerializedName(value = "nickname")
    val nickname: String, //店主
    @SerializedName(value = "total_sell_num")
    val totalSellNum: Int, //总售出
    @SerializedName(value = "user_id")
    val userId: Long,//商家id

    @SerializedName(value = "comment_num")
    var commentNum: Int?,//评论数
    @SerializedName(value = "store_level")
    var storeLevel: Int?,//店铺等级

    @SerializedName(value = "labels")
    var labels: List<LabelBean>?,

    @SerializedName(value = "good_rate")
    var goodRate: String?,//好评率

) : Serializable
