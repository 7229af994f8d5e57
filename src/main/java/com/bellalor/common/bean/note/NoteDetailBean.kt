/*
 * Extends NoteBean with Gson-mapped detail fields; every field here is nullable and starts null,
 * so JSON without those keys leaves them null.
 */
package com.bellalor.common.bean.note

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.user.UserInfoBean
import java.io.Serializable

class NoteDetailBean : NoteBean(), Serializable {
    @SerializedName("brand")
    var brand: List<BrandBean>? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    /**
     * Held as one string, unlike the brand list above.
     */
    @SerializedName("images")
    var images: String? = null

    @SerializedName("topic")
    var topic: TopicBean? = null

    @SerializedName("user_info")
    var userInfo: UserInfoBean? = null
}
