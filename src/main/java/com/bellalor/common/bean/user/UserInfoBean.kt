/*
 * Holds a user profile that Gson decodes from JSON. SerializedName maps the snake_case keys onto
 * these fields. Every field is nullable and starts at null, so a key absent from the response
 * leaves null behind. Implementing Serializable lets the whole object, including its label list,
 * go through Java serialization.
 */
package com.bellalor.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class UserInfoBean : Serializable {
    var avatar: String? = null
    var nickname:String? = null
    var slogan:String? = null
    var title:String? = null
    var gender:String? = null
    var guest:String? = null
    var birthday:String? = null
    /**
     * This is a nullable Boolean, so a missing is_star stays null rather than false, and callers
     * must handle that third state.
     */
    @SerializedName("is_star")
    var isStar:Boolean? = null
    @SerializedName("user_id")
    var userId:Long? = null
    /**
     * Counts are typed inconsistently: fan, zan and favorite counts are Strings, while note,
     * comment and on-sell counts are Ints, so callers convert the String ones before doing
     * arithmetic.
     */
    @SerializedName("fan_num")
    var fanNum:String? = null
    @SerializedName("note_num")
    var noteNum:Int? = null
    @SerializedName("zan_num")
    var zanNum:String? = null
    @SerializedName("comment_num")
    var commentNum:Int? = null
    @SerializedName("favorite_num")
    var favoriteNum:String? = null
    /**
     * The JSON key labels fills this field under its spelling as written here.
     */
    @SerializedName("labels")
    var lables:List<LabelBean>? = null
    @SerializedName("account")
    var account:String? = null
    @SerializedName("on_sell_num")
    var onSellNum:Int? = null
    @SerializedName("stars_num")
    var starsNum:String? = null
    @SerializedName("favorite_product_num")
    var favoriteProductNum:String? = null
    @SerializedName("favorite_note_num")
    var favoriteNoteNum:String? = null
    @SerializedName("updated_at")
    var updatedAt:String? = null
    @SerializedName("withdraw_method")
    var withdrawMethod:Boolean? = null
    @SerializedName("authentication")
    var authentication:String? = null
    @SerializedName("note_total_num")
    var noteTotalNum:String? = null
    @SerializedName("favorite_total_num")
    var favoriteTotalNum:String? = null
    @SerializedName("product_total_num")
    var productTotalNum:String? = null
    @SerializedName("phone")
    var phone:String? = null
}
