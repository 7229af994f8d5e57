/*
 * Formats epoch milliseconds with a given pattern, in the default locale and time zone.
 */
package com.gardalix.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    const val FORMAT_YMD = "yyyy-MM-dd"

    fun getTime(time: Long, format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(Date(time))
}
