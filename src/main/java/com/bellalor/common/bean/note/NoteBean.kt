package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One note in a list; the like and favourite fields are toggled in place by the list screens.
 */
open class NoteBean : Serializable {
    @SerializedName("note_id")
    var noteId: Long? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("cover_pic")
    var coverPic: String? = null
    @SerializedName("nickname")
    var nickname: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("user_id")
    var userId: Long? = null
    @SerializedName("zan_num")
    var zanNum: Int? = null
    @SerializedName("is_zan")
    var isZan: Boolean? = null
    @SerializedName("favorite_num")
    var favoriteNum: Int? = null
    @SerializedName("is_favorite")
    var isFavorite: Boolean? = null
    @SerializedName("comment_num")
    var commentNum: Int? = null
    /** Whether the current user follows the note's author. */
    @SerializedName("is_star")
    var isStar: Boolean? = null
}
