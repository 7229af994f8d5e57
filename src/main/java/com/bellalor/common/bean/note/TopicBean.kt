/*
 * Serializable Gson model of a topic; every mapped field is nullable.
 */
package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelect has no SerializedName, so Gson maps it under its own field name; it starts false.
 */
data class TopicBean(
    @SerializedName("description")
    val description: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("topic_id")
    val topicId: Long?,

    var isSelect: Boolean = false
) : Serializable
