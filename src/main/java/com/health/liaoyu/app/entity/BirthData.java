/*
 * Stores a birth year, month and day with a calendar type, where 1 means the values are lunar and
 * any other value is read as solar, and converts or formats them on demand. Year values 0, 1112
 * and 3333 count as an unknown year. In that case toSolarDate returns null, lunar births format as
 * empty text and solar births print month and day only. toSolarDate is the bridge to the app
 * SolarDate, and monthsBetween uses it to decide whether a partial month adds to the raw month
 * difference.
 */
package com.health.liaoyu.app.entity;

import com.health.liaoyu.app.date.SolarDate;

import java.io.Serializable;

import com.health.liaoyu.date.LunarCalendar;
import com.health.liaoyu.date.LunarDate;

/**
 * 出生日期类
 * **/
public class BirthData implements Serializable {
    /**
     * setCalendarType and the three-argument constructor only ever store 0 or 1; 1 selects lunar
     * conversion in toSolarDate and in formatting.
     */
    protected int calendarType = 0;
    protected int year = 0;
    protected int month = 0;
    protected int day = 0;

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public int monthsBetween(BirthData birthData) {
        if (birthData == null) {
            return 0;
        }
        SolarDate thisSolar = toSolarDate();
        SolarDate otherSolar = birthData.toSolarDate();
        // This is the raw field difference, ignoring the calendar type. For example, equal years,
        // months 1 and 3 and days 10 and 20 give 2, and the check below raises it to 3 because the
        // later date's day is past the earlier's.
        int months = Math.abs(((birthData.getYear() - this.year) * 12) + (birthData.month - this.month));
        // The day comparison applies only when both dates convert to solar; when either year is
        // unknown, only the case where both days are the last of their month adds one.
        if ((thisSolar != null && otherSolar != null && ((thisSolar.isBefore(otherSolar) && birthData.day > this.day) || (thisSolar.isAfter(otherSolar) && this.day > birthData.day))) || (isLastDayOfMonth() && birthData.isLastDayOfMonth())) {
            months++;
        }
        return months;
    }

    public SolarDate toSolarDate() {
        if (isUnknownYear()) {
            return null;
        }
        if (this.calendarType != 1) {
            // Solar fields are wrapped without validation, so an impossible day still yields an
            // object.
            return new SolarDate(this.year, this.month, this.day);
        }
        // Lunar fields go through LunarDate, whose result is a SolarDate class from another
        // package, so it is copied field by field; a null conversion result stays null.
        com.health.liaoyu.date.SolarDate solar = new LunarDate(this.year, this.month, this.day).toSolarDate();
        return solar == null ? null : new SolarDate(solar.getYear(), solar.getMonth(), solar.getDay());
    }

    public int getYear() {
        return this.year;
    }

    public boolean isUnknownYear() {
        return this.year == 3333 || this.year == 1112 || this.year == 0;
    }

    public boolean isLastDayOfMonth() {
        // Uses LunarCalendar's month length for the stored year and month even when calendarType
        // is lunar.
        return this.day == LunarCalendar.daysInMonth(this.year, this.month);
    }

    public boolean hasMonthAndDay() {
        return (this.month == 0 || this.day == 0) ? false : true;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public BirthData() {
        this.year = 0;
        this.month = 0;
        this.day = 0;
    }

    /**
     * Any nonzero type is stored as 1.
     */
    public void setCalendarType(int type) {
        if (type == 0) {
            this.calendarType = 0;
        } else {
            this.calendarType = 1;
        }
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * The IfNonZero setters ignore 0, so they can overwrite a field but never clear it.
     */
    public void setDayIfNonZero(int day) {
        if (day == 0) {
            return;
        }
        this.day = day;
    }

    public void setMonthIfNonZero(int month) {
        if (month == 0) {
            return;
        }
        this.month = month;
    }

    public void setYearIfNonZero(int year) {
        if (year == 0) {
            return;
        }
        this.year = year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getChineseDate() {
        if (!hasMonthAndDay()) {
            return "";
        }
        // Lunar births are shown as their converted solar date, so the text is empty when the year
        // is unknown or conversion fails.
        if (this.calendarType == 1) {
            return (isUnknownYear() || toSolarDate() == null) ? "" : toSolarDate().toChineseString();
        } else if (isUnknownYear()) {
            return String.format("%02d月%02d日", Integer.valueOf(this.month), Integer.valueOf(this.day));
        } else {
            Object[] objArr = {Integer.valueOf(this.year), Integer.valueOf(this.month), Integer.valueOf(this.day)};
            return String.format("%04d年%02d月%02d日", objArr);
        }
    }

    /**
     * The lunar and unknown-year cases match getChineseDate, including the Chinese-style text for
     * lunar births; only known-year solar dates use the dashed form.
     */
    public String getDateString() {
        if (!hasMonthAndDay()) {
            return "";
        }
        if (this.calendarType == 1) {
            return (isUnknownYear() || toSolarDate() == null) ? "" : toSolarDate().toChineseString();
        } else if (isUnknownYear()) {
            return String.format("%02d月%02d日", Integer.valueOf(this.month), Integer.valueOf(this.day));
        } else {
            Object[] objArr = {Integer.valueOf(this.year), Integer.valueOf(this.month), Integer.valueOf(this.day)};
            return String.format("%04d-%02d-%02d", objArr);
        }
    }


    public BirthData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // A negative month, which toLunar uses for a leap month, marks the date as lunar;
        // otherwise the type stays 0.
        if (this.month < 0) {
            calendarType = 1;
        }
    }
}
