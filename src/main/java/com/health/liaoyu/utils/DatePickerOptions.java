/*
 * Builds the label arrays for a year, month and day picker. Each entry is the number with a
 * Chinese unit suffix, and the day count for a month comes from LunarCalendar.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.date.LunarCalendar;

public class DatePickerOptions {

    public static String[] dayOptionsForMonth(int month) {

        int days;
        // This overload takes only a month, so the year used for the day count is decided inside
        // LunarCalendar.
        days = LunarCalendar.daysInMonth(month);


        // For a 30-day month this gives "1日" at index 0 through "30日" at index 29.
        String[] options = new String[days];
        for (int i = 1; i <= days; i++) {
            options[i - 1] = i + "日";
        }
        return options;
    }

    public static String[] dayOptionsForYearMonth(int year, int month) {
        int days;
        days = LunarCalendar.daysInMonth(year, month);
        String[] options = new String[days];
        for (int i = 1; i <= days; i++) {
            options[i - 1] = i + "日";
        }
        return options;
    }

    public static String[] monthOptions() {
        String[] options = new String[12];
        for (int i = 1; i <= 12; i++) {
            options[i - 1] = i + "月";
        }
        return options;
    }

    public static String[] yearOptions() {
        // 148 slots cover 1902 through 2049 inclusive (2049 − 1902 + 1). Year 1902 lands at index
        // 0 and 2049 at index 147, so the array size and the loop bounds must change together.
        String[] options = new String[148];
        for (int i = 1902; i <= 2049; i++) {
            options[i - 1902] = i + "年";
        }
        return options;
    }

}
