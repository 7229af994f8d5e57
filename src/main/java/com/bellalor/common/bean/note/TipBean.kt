/*
 * Gson model of a tip; only its point coordinates, kept as strings, can be reassigned after
 * parsing.
 */
package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName

data class TipBean(
    @SerializedName("direction")
    val direction: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("point_x")
    var pointX: String,
    @SerializedName("point_y")
    var pointY: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("type")
    val type: String
)
