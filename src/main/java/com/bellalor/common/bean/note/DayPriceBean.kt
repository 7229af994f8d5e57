/*
 * A product's price today and yesterday, plus a chart image, filled from the JSON names shown
 * below.
 */
package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName

data class DayPriceBean(
    @SerializedName("name")
    val name: String?,
    @SerializedName("today_price")
    val todayPrice: String?,
    @SerializedName("yesterday_price")
    val yesterdayPrice: String?,
    @SerializedName("chart_image")
    val chartImage: String?
)
