package com.health.liaoyu.utils

import java.util.Locale

object TimeUtils {

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    fun formatDuration(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
