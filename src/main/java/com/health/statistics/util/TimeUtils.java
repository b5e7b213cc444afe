/*
 * Formats the current time with a new SimpleDateFormat on each call, since that class is not
 * thread-safe; Locale.US keeps the digits ASCII.
 */
package com.health.statistics.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as statistics parameters carry them. */
public class TimeUtils {
    private TimeUtils() {
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
