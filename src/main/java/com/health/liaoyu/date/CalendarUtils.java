/*
 * Turns years, lunar months and days, and solar dates into Chinese names using fixed lookup arrays
 * with modular indexing. Solar term days come from termDay, which adds a per-year step and the
 * term's minute offset to a fixed UTC instant. getFirstTermDay, getSecondTermDay, getTermName and
 * the 立春 rule in getZodiacAnimal all build on termDay. Otherwise, zodiac animals go through
 * SolarDate.toLunar.
 */
package com.health.liaoyu.date;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chinese calendar names: lunar year (sexagenary), month and day names, zodiac animals, the 24
 * solar terms and the western constellations.
 */
public class CalendarUtils {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    // Minutes from the year's 小寒 to each term.
    private static final int[] TERM_MINUTES = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551, 218072, 240693,
            263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    // Day of each month on which the next constellation starts.
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Sexagenary name of a lunar year, e.g. "甲辰" for 2024.
     */
    public static String getYearName(int lunarYear) {
        // Adding 60 before the second modulo keeps the index in 0-59 for years below 4. For 2024:
        // 2020 % 60 = 40, so the stem is 40 % 10 = 0 and the branch is 40 % 12 = 4.
        int i = ((lunarYear - 4) % 60 + 60) % 60;
        return STEMS[i % 10] + BRANCHES[i % 12];
    }

    /**
     * The sexagenary name with the zodiac animal, e.g. "甲辰龙" for 2024.
     */
    public static String yearLabel(int year) {
        return getYearName(year) + ANIMALS[((year - 4) % 12 + 12) % 12];
    }

    /**
     * "正月" ... "腊月" for 1-12; a leap month's minus sign is ignored.
     */
    public static String getMonthName(int month) {
        int m = Math.abs(month);
        return m >= 1 && m <= 12 ? MONTHS[m - 1] : "";
    }

    /**
     * "初一" ... "三十" for 1-30.
     */
    public static String getDayName(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Builds the name from a tens prefix and a units digit: 8 gives 初八, 15 gives 十五 and 23
        // gives 廿三. The round numbers above are returned directly because this path would give 十十
        // for 10 and 廿十 for 20.
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }

    /**
     * Zodiac animal of a date's year: the year turns at the lunar new year, or at 立春 when
     * byLichun is set.
     */
    public static String getZodiacAnimal(SolarDate date, boolean byLichun) {
        int year = date.getYear();
        if (byLichun) {
            int lichun = termDay(year, 2);
            // termDay(year, 2) is read as a February day, so January dates and February dates
            // before it still belong to the previous year's animal.
            if (date.getMonth() < 2 || (date.getMonth() == 2 && date.getDay() < lichun)) {
                year--;
            }
        } else {
            LunarDate lunar = date.toLunar();
            // If the lunar conversion gives null, the solar year is kept.
            if (lunar != null) {
                year = lunar.getYear();
            }
        }
        return ANIMALS[((year - 4) % 12 + 12) % 12];
    }

    public static String getConstellation(int month, int day) {
        if (month < 1 || month > 12) {
            return "";
        }
        // A day on or after the month's start day moves to the next sign, and month % 12 wraps
        // December round to 摩羯座. So January 19 gives 摩羯座, January 20 gives 水瓶座 and December 22
        // gives 摩羯座.
        return day < CONSTELLATION_START[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month % 12];
    }

    /**
     * Day of month of the n-th term (0 = 小寒) of a year (UTC).
     */
    private static int termDay(int year, int n) {
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear resets every field first, so the seconds and milliseconds of the current time do
        // not leak into the base instant.
        base.clear();
        base.set(1900, Calendar.JANUARY, 6, 2, 5);
        long millis = (long) (31556925974.7 * (year - 1900)) + TERM_MINUTES[n] * 60000L + base.getTimeInMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        // Only the day is returned, read in UTC. The caller supplies the month, because term n is
        // taken to fall in month n / 2 + 1.
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Day of the first term (节) of a solar month, e.g. 小寒 in January.
     */
    public static int getFirstTermDay(int year, int month) {
        return termDay(year, (month - 1) * 2);
    }

    /**
     * Day of the second term (中气) of a solar month, e.g. 大寒 in January.
     */
    public static int getSecondTermDay(int year, int month) {
        return termDay(year, (month - 1) * 2 + 1);
    }

    /**
     * Name of the term on that solar date, or "" when none falls on it.
     */
    public static String getTermName(int year, int month, int day) {
        if (getFirstTermDay(year, month) == day) {
            return TERMS[(month - 1) * 2];
        }
        if (getSecondTermDay(year, month) == day) {
            return TERMS[(month - 1) * 2 + 1];
        }
        return "";
    }
}
