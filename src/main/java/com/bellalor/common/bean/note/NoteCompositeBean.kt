/*
 * Gson model grouping an activity topic, a day price kept as text, note categories and a topic
 * list.
 */
package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName

data class NoteCompositeBean(
    @SerializedName("activity")
    val activity: TopicBean,
    @SerializedName("day_price")
    val dayPrice: String,
    @SerializedName("category")
    val category: List<NoteCategoryBean>,
    @SerializedName("topic_lst")
    val topicLst: List<TopicBean>
)
