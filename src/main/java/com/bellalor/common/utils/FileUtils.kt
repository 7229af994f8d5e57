/*
 * Reports whether the name's suffix from its last dot contains "gif"; empty or dotless names give
 * false.
 */
package com.bellalor.common.utils

import android.text.TextUtils

fun isGifFile(fileName: String): Boolean {
    if (TextUtils.isEmpty(fileName)) {
        return false
    }
    val pointIndex = fileName.lastIndexOf(".")
    if (pointIndex == -1) {
        return false
    }
    val fileSuffix = fileName.substring(pointIndex)
    return fileSuffix.contains("gif")
}
