/*
 * Holds a solar year, month and day as plain integers, with the month counted from 1, and derives
 * validity, ordering and lunar conversion from them using the month lengths and lunar tables in
 * LunarCalendar. Comparisons check year, then month, then day, and isAfter is built from
 * isSameDate and isBefore, so a null argument makes all three return false. resolveDate searches
 * forward year by year for a year in which a month and day exist. toLunar walks lunar month
 * lengths from the lunar new-year offset to build a LunarDate, and returns null for invalid or
 * out-of-range dates.
 */
package com.health.liaoyu.app.date;

import java.io.Serializable;
import java.util.Calendar;

import com.health.liaoyu.date.LunarCalendar;
import com.health.liaoyu.date.LunarDate;

/**
 * 阳历日期类
 */
public class SolarDate implements Serializable {

    /**
     * Month is 1-based, as today() adds one to Calendar's zero-based month.
     */
    private int day;
    private int month;
    private int year;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static boolean isValidDate(int year, int month, int day) {
        // Requires a positive year, a month from 1 to 12 and a day no greater than the month
        // length reported by LunarCalendar.
        return year >= 1 && month >= 1 && month <= 12 && day >= 1 && day <= LunarCalendar.daysInMonth(year, month);
    }

    /**
     * 从起始年份向后找到第一个包含该月日的年份；若该日不存在但偏移后的日存在，则日减一。
     */
    public static SolarDate resolveDate(int month, int day, int startYear, int dayOffset) {
        boolean shifted;
        int year = startYear;
        // Each pass accepts the year if the date is valid in it, or once year passes 2045, in
        // which case that year is returned even if the date is invalid there. Otherwise, when
        // dayOffset is nonzero and the offset day is valid, the year is kept with shifted set, and
        // the result subtracts one from day whatever dayOffset is. For example, month 2, day 29
        // and offset -1 in a year without that day stop on the shifted branch and return day 28.
        while (true) {
            if (isValidDate(year, month, day) || year > 2045) {
                shifted = false;
                break;
            }
            if (dayOffset != 0 && isValidDate(year, month, day + dayOffset)) {
                shifted = true;
                break;
            }
            year++;
        }
        return new SolarDate(year, month, day - (shifted ? 1 : 0));
    }

    public static SolarDate today() {
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, hence
        // the plus one.
        return new SolarDate(Calendar.getInstance().get(1), Calendar.getInstance().get(2) + 1, Calendar.getInstance().get(5));
    }

    public boolean isAfter(SolarDate solarDate) {
        if (solarDate == null) {
            return false;
        }
        // Defined as neither equal nor earlier, so its ordering always agrees with isBefore and
        // isSameDate.
        return !isSameDate(solarDate) && !isBefore(solarDate);
    }

    public boolean isBefore(SolarDate solarDate) {
        if (solarDate == null) {
            return false;
        }
        return this.year < solarDate.getYear() || (this.year == solarDate.getYear() && this.month < solarDate.getMonth()) || (this.year == solarDate.getYear() && this.month == solarDate.getMonth() && this.day < solarDate.getDay());
    }

    @Override
    public SolarDate clone() {
        return new SolarDate(this.year, this.month, this.day);
    }

    public boolean isSameDate(SolarDate solarDate) {
        if (solarDate == null) {
            return false;
        }
        return this.year == solarDate.getYear() && this.month == solarDate.getMonth() && this.day == solarDate.getDay();
    }

    public String toChineseString() {
        Object[] objArr = new Object[3];
        objArr[0] = Integer.valueOf(this.year);
        objArr[1] = Integer.valueOf(this.month);
        objArr[2] = Integer.valueOf(this.day);
        // The year is zero-padded to four digits and the month and day to two, so month 3 prints
        // as 03.
        return String.format("%04d年%02d月%02d日", objArr);
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }

    public boolean isValid() {
        return isValidDate(this.year, this.month, this.day);
    }

    public LunarDate toLunar() {
        // Dates that fail isValid, or that fall outside the fixed bounds in this condition, give
        // null. The bounds themselves are accepted, since only strictly earlier or strictly later
        // dates are rejected.
        if (!isValid() || isBefore(new SolarDate(1901, 12, 19)) || isAfter(new SolarDate(2051, 2, 10))) {
            return null;
        }
        int dayOfYear = LunarCalendar.dayOfYear(this.year, this.month, this.day);
        int lunarYear = this.year;
        // lunarNewYearDayOfYear gives the offset just before lunar day 1, so a day of year at or
        // below it belongs to the previous lunar year. Adding that year's length, 366 when
        // isLeapYear holds, counts the day from the start of the previous year.
        if (dayOfYear <= LunarCalendar.lunarNewYearDayOfYear(lunarYear)) {
            lunarYear--;
            dayOfYear += 365;
            if (LunarCalendar.isLeapYear(lunarYear)) {
                dayOfYear++;
            }
        }
        int monthStart = LunarCalendar.lunarNewYearDayOfYear(lunarYear);
        int lunarMonth = 1;
        // Walks month lengths from the new-year offset, allowing up to 13 months for a leap month;
        // monthStart ends as the offset just before the found month. For example, with offset 30
        // and a 29-day first month, day of year 45 stops in month 1 with lunarDay 15.
        while (lunarMonth <= 13) {
            int monthEnd = LunarCalendar.lunarMonthDays(lunarYear, lunarMonth) + monthStart;
            if (dayOfYear <= monthEnd) {
                break;
            }
            lunarMonth++;
            monthStart = monthEnd;
        }
        int lunarDay = dayOfYear - monthStart;
        int leapMonth = LunarCalendar.leapMonth(lunarYear);
        // 闰月之后的月份减一，闰月本身用负数表示
        int signedMonth = leapMonth != 0 && lunarMonth > leapMonth && --lunarMonth == leapMonth ? lunarMonth * -1 : lunarMonth;
        return new LunarDate(lunarYear, signedMonth, lunarDay);
    }
}
