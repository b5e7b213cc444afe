/*
 * Builds the value lists a solar date wheel offers. Years start at FIRST_YEAR and months and days
 * start at 1, and each list is capped by the current date so no future date can be picked. Every
 * call reads the clock again, so a list built just before midnight can end one day short of a list
 * built just after.
 */
package com.health.liaoyu.view;

import com.health.liaoyu.date.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The choices of a solar date wheel that cannot go past today: the years up to this one, the
 * months of a year (up to this month in this year) and the days of a month (up to today).
 */
public class SolarOptions {

    private static final int FIRST_YEAR = 2018;

    public static ArrayList<Integer> createSolarYears() {
        ArrayList<Integer> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = FIRST_YEAR; y <= thisYear; y++) {
            years.add(y);
        }
        return years;
    }

    public static ArrayList<Integer> createSolarMonths(int year) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. For example, during March of this year the
        // list is 1..3, while any other year gets 1..12.
        int last = year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
        ArrayList<Integer> months = new ArrayList<>();
        for (int m = 1; m <= last; m++) {
            months.add(m);
        }
        return months;
    }

    public static ArrayList<Integer> createSolarDays(int year, int month) {
        Calendar now = Calendar.getInstance();
        // Only the current year and month end at today's day. Every other month ends at
        // LunarCalendar.daysInMonth, which is given the month 1-based as these lists use it.
        int last = year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1
                ? now.get(Calendar.DAY_OF_MONTH) : LunarCalendar.daysInMonth(year, month);
        ArrayList<Integer> days = new ArrayList<>();
        for (int d = 1; d <= last; d++) {
            days.add(d);
        }
        return days;
    }
}
