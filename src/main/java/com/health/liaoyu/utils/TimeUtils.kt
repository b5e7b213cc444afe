/*
 * Formats playback durations and epoch-second times as text.
 */
package com.health.liaoyu.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    fun formatDuration(seconds: Int): String {
        // Negative input counts as 0. For example 3725 gives "1:02:05", 125 gives "02:05", and
        // 3599 stays "59:59".
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    /** A time in seconds since the epoch as "yyyy-MM-dd HH:mm:ss" (message times, logged times). */
    @JvmStatic
    fun formatTime(seconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(seconds * 1000))
}
