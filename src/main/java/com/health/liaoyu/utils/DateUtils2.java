/*
 * Formats Unix times given in seconds, multiplied by 1000 into milliseconds, as Chinese date-time
 * text or as yyyy-MM-dd in the device's default time zone.
 */
package com.health.liaoyu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
    public static String formatDateTime(long j) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(j * 1000));
    }

    /** The day of a time in seconds, e.g. "2024-05-01". */
    public static String formatDate(long j) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(j * 1000));
    }
}
