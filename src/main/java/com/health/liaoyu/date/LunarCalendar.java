/*
 * The solar helpers are plain Gregorian arithmetic; the lunar helpers read one packed int per
 * lunar year from LUNAR_INFO through info. Month lengths feed lunarMonthDays and lunarYearDays.
 * lunarNewYearDayOfYear sums whole lunar years from the 1900 anchor to place a lunar year's start
 * within its solar year. LunarDate.toSolarDate combines these helpers.
 */
package com.health.liaoyu.date;

/**
 * Solar month lengths and the Chinese lunar calendar of lunar years 1900-2050, read from a table
 * with one entry a year: bits 4-15 tell months 1-12 (bit 15 is month 1) long (30 days) or short
 * (29), bits 0-3 the leap month (0: none) and bit 16 a long leap month. Lunar 1900-01-01 is solar
 * 1900-01-31.
 */
public class LunarCalendar {

    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x055c0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63};

    private static final int[] SOLAR_MONTH_DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Days of a solar month (1-12); 0 for another month number.
     */
    public static int daysInMonth(int year, int month) {
        if (month < 1 || month > 12) {
            return 0;
        }
        return month == 2 && isLeapYear(year) ? 29 : SOLAR_MONTH_DAYS[month - 1];
    }

    /**
     * The most days a solar month (1-12) can have in any year, 29 for February.
     */
    public static int daysInMonth(int month) {
        // Uses 2000, a leap year, so February reports 29.
        return daysInMonth(2000, month);
    }

    /**
     * 1-based day of the solar year, e.g. 1 for January 1 and 32 for February 1.
     */
    public static int dayOfYear(int year, int month, int day) {
        int days = day;
        for (int m = 1; m < month; m++) {
            // Adds each earlier month's length to the day: March 1, 2024 gives 1 + 31 + 29 = 61.
            // Month and day are not range-checked.
            days += daysInMonth(year, m);
        }
        return days;
    }

    private static int info(int lunarYear) {
        // The table covers lunar years 1900-2050; any other year indexes outside it and throws
        // ArrayIndexOutOfBoundsException.
        return LUNAR_INFO[lunarYear - 1900];
    }

    /**
     * The leap month of a lunar year, 0 when it has none.
     */
    public static int leapMonth(int lunarYear) {
        return info(lunarYear) & 0xf;
    }

    private static int monthLength(int lunarYear, int month) {
        // Shifting 0x10000 right by month picks bit 16 - month: month 1 tests 0x8000 and month 12
        // tests 0x10.
        return (info(lunarYear) & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapMonthLength(int lunarYear) {
        // The length bit is read only when the year has a leap month, so a year without one adds
        // 0.
        return leapMonth(lunarYear) == 0 ? 0 : ((info(lunarYear) & 0x10000) != 0 ? 30 : 29);
    }

    /**
     * Days of the index-th month of a lunar year, counting the leap month in its place: with leap
     * month 4, index 5 is the leap fourth month and index 6 the fifth month. 0 past the last month.
     */
    public static int lunarMonthDays(int lunarYear, int index) {
        int leap = leapMonth(lunarYear);
        // Up to and including the leap month, and in years without one, the index equals the month
        // number.
        if (leap == 0 || index <= leap) {
            return index <= 12 ? monthLength(lunarYear, index) : 0;
        }
        if (index == leap + 1) {
            return leapMonthLength(lunarYear);
        }
        // After the leap slot, each index is one past its month, so index 13 is month 12.
        return index <= 13 ? monthLength(lunarYear, index - 1) : 0;
    }

    public static int lunarYearDays(int lunarYear) {
        // Starts from the leap month's length (0 if there is none) and adds the twelve ordinary
        // months, giving 348 to 390 days.
        int days = leapMonthLength(lunarYear);
        for (int m = 1; m <= 12; m++) {
            days += monthLength(lunarYear, m);
        }
        return days;
    }

    /**
     * Day of the solar year lunarYear that comes before its lunar new year's day, e.g. 21 when the
     * new year falls on January 22.
     */
    public static int lunarNewYearDayOfYear(int lunarYear) {
        // Days from solar 1900-01-31 (lunar 1900-01-01) to this lunar new year.
        int offset = 0;
        for (int y = 1900; y < lunarYear; y++) {
            offset += lunarYearDays(y);
        }
        // Counted from 1900-01-01, then reduced by whole solar years up to lunarYear.
        int days = 30 + offset;
        for (int y = 1900; y < lunarYear; y++) {
            days -= isLeapYear(y) ? 366 : 365;
        }
        // For lunarYear 1900 nothing is added or subtracted, so the result is 30 and the new year
        // falls on January 31.
        return days;
    }
}
