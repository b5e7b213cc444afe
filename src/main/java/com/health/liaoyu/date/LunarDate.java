/*
 * Holds a fixed lunar date and converts it to a SolarDate with LunarCalendar's tables. Months are
 * counted by slot index, so a leap month takes the slot after its ordinary month. getDateText
 * builds the Chinese text from CalendarUtils names.
 */
package com.health.liaoyu.date;

import java.io.Serializable;

/**
 * A lunar date; a negative month is a leap month (-4 is the leap fourth month).
 */
public class LunarDate implements Serializable {

    private final int year;
    private final int month;
    private final int day;

    public LunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The solar date, or null outside lunar years 1901-2050 or for a month or day the year lacks.
     */
    public SolarDate toSolarDate() {
        if (year < 1901 || year > 2050 || month == 0 || day < 1) {
            return null;
        }
        int leap = LunarCalendar.leapMonth(year);
        int m = Math.abs(month);
        int index;
        if (month < 0) {
            if (m != leap) {
                return null;
            }
            index = leap + 1;
        } else {
            // With leap month 4, month 4 keeps slot 4, -4 takes slot 5 and 5 moves to slot 6.
            index = (leap != 0 && m > leap) ? m + 1 : m;
        }
        if (m > 12 || day > LunarCalendar.lunarMonthDays(year, index)) {
            return null;
        }
        // Gives the 1-based day in the solar year: with the new year on January 22 (21), lunar 1-1
        // gives 22, which the month walk leaves as January 22.
        int days = LunarCalendar.lunarNewYearDayOfYear(year) + day;
        for (int i = 1; i < index; i++) {
            days += LunarCalendar.lunarMonthDays(year, i);
        }
        int y = year;
        int yearDays = LunarCalendar.isLeapYear(y) ? 366 : 365;
        // Days past the end of the solar year move into the next year; only one rollover is made
        // before the month walk.
        if (days > yearDays) {
            days -= yearDays;
            y++;
        }
        int mm = 1;
        while (days > LunarCalendar.daysInMonth(y, mm)) {
            days -= LunarCalendar.daysInMonth(y, mm);
            mm++;
        }
        return new SolarDate(y, mm, days);
    }

    /**
     * Chinese text such as "闰四月初八".
     */
    public String getDateText() {
        return (month < 0 ? "闰" : "") + CalendarUtils.getMonthName(Math.abs(month)) + CalendarUtils.getDayName(day);
    }
}
