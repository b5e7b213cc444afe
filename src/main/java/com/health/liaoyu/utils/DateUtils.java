/*
 * Reads today's month and day from the device's default calendar and time zone; Calendar months
 * start at 0, hence the added one, and getMonth and getDay only delegate.
 */
package com.health.liaoyu.utils;

import java.util.Calendar;

/**
 * Today's month and day (month 1-12), as the date pickers and profile pages read them.
 */
public class DateUtils {

    public static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth() {
        return currentMonth();
    }

    public static int getDay() {
        return currentDay();
    }
}
