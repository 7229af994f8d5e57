/*
 * Describes one system category, its logo, id and title, as read by Gson from JSON.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName

data class SysCategoryBean(
    @SerializedName(value = "logo")
    val logo: String?,
    @SerializedName(value = "sys_category_id")
    val sysCategoryId: Long?,
    @SerializedName(value = "title")
    val title: String?
)
