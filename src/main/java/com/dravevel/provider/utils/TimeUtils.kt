/*
 * Formats a millisecond timestamp given as a string as yyyy-MM-dd HH:mm in the default time zone;
 * non-numeric input throws NumberFormatException.
 */
package com.dravevel.provider.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * 毫秒 -> yyyy-MM-dd HH:mm
     */
    fun timeString3MD(time: String): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(time.toLong()))
}
