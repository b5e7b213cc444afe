/*
 * Holds a birthday or event date as year, month and day plus a type, 0 for solar and 1 for lunar,
 * and turns it into display text, a SolarDate or a month distance. Years 0, 1112 and 3333 mean the
 * year is unknown: toSolarDate then returns null, solar text shows only month and day, and lunar
 * text shows nothing. Lunar dates reach the solar calendar through LunarDate.toSolarDate, and the
 * lunar text branches all call toSolarDate first. The IfSet setters ignore 0, so a partial update
 * keeps the fields it does not name.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.date.LunarCalendar;
import com.health.liaoyu.date.LunarDate;
import com.health.liaoyu.date.SolarDate;

import java.io.Serializable;

public class BirthData implements Serializable {

    protected int type = 0;//阳历0 阴历1
    protected int year;
    protected int month;
    protected int day;
    protected int flag;
    protected int value;
    protected int hour;
    protected int minute;

    /** The counts kept with the saved birth data for the start-up statistics (solar, lunar, reminded, all). */
    protected int solarCount, lunarCount, remindCount, totalCount;

    public int getSolarCount() { return solarCount; }
    public int getLunarCount() { return lunarCount; }
    public int getRemindCount() { return remindCount; }
    public int getTotalCount() { return totalCount; }

    public BirthData() {
        this.year = 0;
        this.month = 0;
        this.day = 0;
        // Only the no-argument constructor sets flag to -1; the three-argument one leaves it at 0.
        flag = -1;
    }

    public String getDisplayDate() {
        // Month or day still 0 gives an empty string.
        if (!isComplete()) {
            return "";
        }
        if (this.type == 1) {
            // A lunar date is shown converted to its solar date; an unknown year or a null
            // conversion gives "". toSolarDate runs twice on the success path.
            if (isUnknown() || toSolarDate() == null) {
                return "";
            }
            return toSolarDate().format();
        } else if (isUnknown()) {
            // A solar date with unknown year shows only month and day, e.g. "03月07日".
            return String.format("%02d月%02d日", this.month, this.day);
        } else {
            return String.format("%04d年%02d月%02d日", this.year, this.month, this.day);
        }
    }

    /**
     * Same as getDisplayDate except that a known solar year gives dashes, e.g. "1990-03-07".
     */
    public String getDashDate() {
        if (!isComplete()) {
            return "";
        }
        if (this.type == 1) {
            if (isUnknown() || toSolarDate() == null) {
                return "";
            }
            return toSolarDate().format();
        } else if (isUnknown()) {
            return String.format("%02d月%02d日", this.month, this.day);
        } else {
            return String.format("%04d-%02d-%02d", this.year, this.month, this.day);
        }
    }

    public int getDay() {
        return day;
    }

    public int getType() {
        return type;
    }

    public int getMonth() {
        return month;
    }

    public int monthDistance(BirthData other) {
        int m1;
        if (other != null) {
            // Whole-month gap from the year and month fields, made non-negative; e.g. 1990-03 and
            // 1991-01 give 10.
            m1 = (((other.getYear() - this.year) * 12) + (other.month - this.month));
            m1 = m1 < 0 ? -(m1) : m1;
        } else {
            return 0;
        }
        // toSolarDate returns null for unknown years, so the day comparisons apply only
        // when both dates convert.
        SolarDate d1 = toSolarDate();
        SolarDate d2 = other.toSolarDate();
        boolean known = d1 != null && d2 != null;
        // Adds one month when the later date's day number is larger, or when both days end their
        // months; e.g. 1990-01-05 and 1990-03-20 give 2 + 1 = 3.
        if ((known && d1.isBefore(d2) && other.day > this.day) || (known && d1.isAfter(d2) && this.day > other.day) || (isLastDay() && other.isLastDay())) {
            return ++m1;
        }
        return m1;

    }

    public SolarDate toSolarDate() {
        if (isUnknown()) {
            return null;
        }
        if (this.type == 1) {
            return new LunarDate(this.year, this.month, this.day).toSolarDate();
        }
        return new SolarDate(this.year, this.month, this.day);
    }

    public int getFlag() {
        return flag;
    }

    public int getYear() {
        return year;
    }

    public boolean isUnknown() {
        // Any of these three values counts as an unknown year.
        if (year == 3333 || year == 1112 || year == 0) {
            return true;
        }
        return false;
    }

    public boolean isLastDay() {
        // Uses the solar month length from daysInMonth for the stored year and month, whatever the
        // type.
        int n = LunarCalendar.daysInMonth(this.year, this.month);
        if (this.day == n) {
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        // The year is not checked, so a month and day with year 0 still count as complete.
        return !(this.month == 0 || this.day == 0);
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setType(int type) {
        // Any nonzero value becomes 1, lunar.
        if (type == 0) {
            this.type = 0;
        } else {
            this.type = 1;
        }
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDayIfSet(int day) {
        if (day == 0) {
            return;
        }
        this.day = day;
    }

    public void setMonthIfSet(int month) {
        if (month == 0) {
            return;
        }
        this.month = month;
    }

    public void setYearIfSet(int year) {
        if (year == 0) {
            return;
        }
        this.year = year;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void resetState(int note) {
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 生日的日期: 月份小于0表示阴历
     */
    public BirthData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // A negative month marks the date lunar; the month itself is stored as given, still
        // negative.
        if (month < 0) {
            this.type = 1;
        }
    }

    /**
     * The sort value of a calendar event (set by the list that shows it).
     */
    public int getValue() {
        return value;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean hasDate() {
        return isComplete();
    }

    public void toggleCalendar() {
        setType(type == 0 ? 1 : 0);
    }

    public String getDateText() {
        return getDisplayDate();
    }

    public boolean isLunar() {
        return type == 1;
    }

    /**
     * The display date with the hour when one is set, e.g. "1990年03月07日 8时".
     */
    public String getFormattedDate() {
        String date = getDisplayDate();
        // An hour of 0 or less is left off the text.
        return hour > 0 ? date + " " + hour + "时" : date;
    }

    /**
     * Month and day as one number, e.g. 307 for March 7, so two dates compare by day of the year.
     */
    public int getDayValue() {
        // 12 * 100 + 31 = 1231 sorts after 307, so the value orders dates within a year.
        return month * 100 + day;
    }

    /** The date on the solar calendar as text, "" when the year is unknown. */
    public String getSolarText() {
        SolarDate date = toSolarDate();
        return date == null ? "" : date.getDateText();
    }

    /** The date on the lunar calendar as text, "" when the year is unknown. */
    public String getLunarText() {
        SolarDate date = toSolarDate();
        // The solar date is converted back with SolarDate.toLunar, so the lunar text is recomputed
        // from the solar conversion rather than read from the fields.
        return date == null ? "" : date.toLunar().getDateText();
    }
}
