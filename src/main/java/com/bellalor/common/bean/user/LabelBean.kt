/*
 * Gson maps label_id to labelId and the other fields by name. Serializable allows Java
 * serialization.
 */
package com.bellalor.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LabelBean(var describe: String?,
                     var icon: String?,
                     var title: String?,
                     @SerializedName("label_id")
                     var labelId: Long?) : Serializable
