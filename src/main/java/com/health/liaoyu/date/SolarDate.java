/*
 * Represents a Gregorian date as plain year, month (1 to 12) and day numbers, and builds
 * comparisons, text forms, day arithmetic and lunar conversion on them. Validity and month lengths
 * come from LunarCalendar.daysInMonth. toLunar uses LunarCalendar's year and month tables to count
 * forward from the lunar new year to this day. Weekday, millisecond and addDays results go through
 * java.util.Calendar, which turns the 1-based month into Calendar's 0-based one each time. No
 * setters exist, so the fields are fixed once constructed.
 */
package com.health.liaoyu.date;

import java.io.Serializable;
import java.util.Calendar;

public class SolarDate implements Serializable {

    private int year;
    private int month;
    private int day;

    /**
     * 阳历日期: 年月日
     */
    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static boolean isValidDate(int year, int month, int day) {
        // Month 0 or 13, day 0, or a day past the table's month length all fail; leap Februaries
        // depend on what daysInMonth returns.
        return year >= 1 && month >= 1 && month <= 12 && day >= 1
                && day <= LunarCalendar.daysInMonth(year, month);
    }

    // Moves the year forward (up to 2045) until the date exists; when the offset day is valid, the previous day is used
    public static SolarDate fromOffset(int month, int day, int year, int offset) {
        int shift = 0;
        while (true) {
            // Stops at the first year in which the date exists or once year passes 2045; e.g. Feb
            // 29 from 2023 with offset 0 fails 2023 and stops at 2024. A stop past 2045 returns
            // the date even though it does not exist.
            if (isValidDate(year, month, day) || year > 2045) {
                break;
            }
            // With a nonzero offset the year is kept when day + offset exists: Feb 29, 2023 with
            // offset -1 finds Feb 28 valid, sets shift to 1 and returns Feb 28, 2023.
            if (offset != 0 && isValidDate(year, month, day + offset)) {
                shift = 1;
                break;
            }
            year++;
        }
        return new SolarDate(year, month, day - shift);
    }

    public static SolarDate now() {
        // Calendar.MONTH is 0-based, hence the +1.
        return new SolarDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
    }

    public boolean isAfter(SolarDate other) {
        if (other == null) {
            return false;
        }
        // Null gives false, as in isBefore; otherwise "after" is whatever is neither the same day
        // nor before.
        return !isSameDay(other) && !isBefore(other);
    }

    public boolean isBefore(SolarDate other) {
        if (other == null) {
            return false;
        }
        // Compares year, then month, then day; e.g. 2024-03-31 is before 2024-04-01 because the
        // months decide before the days are looked at.
        return year < other.getYear()
                || (year == other.getYear() && month < other.getMonth())
                || (year == other.getYear() && month == other.getMonth() && day < other.getDay());

    }

    @Override
    public SolarDate clone() {
        // Builds a new instance from the fields instead of calling super.clone, so the class needs
        // no Cloneable.
        return new SolarDate(year, month, day);
    }

    public boolean isSameDay(SolarDate other) {
        if (other == null) {
            return false;
        }
        if (year == other.getYear() && month == other.getMonth() && day == other.getDay()) {
            return true;
        }
        return false;
    }

    public String format() {
        return String.format("%04d年%02d月%02d日", year, month, day);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isValid() {
        return isValidDate(year, month, day);
    }

    public LunarDate toLunar() {
        // Invalid dates and dates outside 1901-12-19 to 2051-02-10 return null; both bound dates
        // themselves pass, since they are neither before nor after themselves.
        if (!isValid() || isBefore(new SolarDate(1901, 12, 19)) || isAfter(new SolarDate(2051, 2, 10))) {
            return null;
        }
        int totalDays = LunarCalendar.dayOfYear(this.year, this.month, this.day);
        int lunarYear = this.year;
        // A day on or before the lunar new year's day of the year belongs to the previous lunar
        // year, so the count is extended by that year's length, 365 or 366, to measure from the
        // previous year's start.
        if (totalDays <= LunarCalendar.lunarNewYearDayOfYear(lunarYear)) {
            lunarYear--;
            totalDays += 365;
            if (LunarCalendar.isLeapYear(lunarYear)) {
                totalDays++;
            }
        }
        int monthStart = LunarCalendar.lunarNewYearDayOfYear(lunarYear);
        int lunarMonth = 1;
        // monthStart is the day count before the current month; the loop stops at the first month
        // whose end reaches totalDays, and allows up to 13 months for a year with a leap month.
        while (lunarMonth <= 13) {
            int monthEnd = LunarCalendar.lunarMonthDays(lunarYear, lunarMonth) + monthStart;
            if (totalDays <= monthEnd) {
                break;
            }
            lunarMonth++;
            monthStart = monthEnd;
        }
        // The offset past the previous month's end, so a day just after monthStart gives 1.
        int lunarDays = totalDays - monthStart;
        int runMonth = LunarCalendar.leapMonth(lunarYear);
        // Months after the leap month were counted one too high and are stepped back; if that
        // lands on the leap month the date is in the leap month itself and is made negative. With
        // leap month 4, position 5 becomes -4 and position 6 becomes 5.
        if (runMonth != 0 && lunarMonth > runMonth && --lunarMonth == runMonth) {
            lunarMonth *= -1;
        }
        return new LunarDate(lunarYear, lunarMonth, lunarDays);
    }

    public static SolarDate today() {
        return now();
    }

    public boolean isSameDate(SolarDate other) {
        return isSameDay(other);
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-03-07".
     */
    public String toDateString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * "2024年03月07日".
     */
    public String getDateText() {
        return format();
    }

    /**
     * The weekday and constellation, e.g. "星期四 双鱼座".
     */
    public String getDetailText() {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // getWeekDay returns 0 for Sunday, matching the array's first entry.
        return weekdays[getWeekDay()] + " " + CalendarUtils.getConstellation(month, day);
    }

    /**
     * Day of the week, 0 for Sunday to 6 for Saturday.
     */
    public int getWeekDay() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day so only the date fields set next count.
        c.clear();
        c.set(year, month - 1, day);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getMonthDays() {
        return LunarCalendar.daysInMonth(year, month);
    }

    /**
     * Local time in milliseconds of this date at the given hour and minute.
     */
    public long toMillis(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * Days from this date to the other, negative when the other is earlier.
     */
    public int daysBetween(SolarDate other) {
        // Rounding absorbs a daylight-saving hour between the two midnights: 23 hours is 0.958
        // days and rounds to 1. A null other throws NullPointerException.
        return (int) Math.round((other.toMillis(0, 0) - toMillis(0, 0)) / 86400000d);
    }

    /** The date {@code days} days later (earlier when negative). */
    public SolarDate addDays(int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, getDay());
        // Calendar.add carries across month and year ends; Jan 31 plus 1 gives Feb 1, Jan 1 minus
        // 1 gives Dec 31 of the prior year.
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new SolarDate(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }
}
