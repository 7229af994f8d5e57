package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName

data class NoteCategoryBean(
    @SerializedName("title")
    val title: String?,
    @SerializedName("category_id")
    val categoryId: Long?,
    /** "list" shows the category as a linear list; anything else as a two-column grid. */
    @SerializedName("style")
    val style: String?
)
