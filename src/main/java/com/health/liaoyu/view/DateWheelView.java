/*
 * A date picker column on WheelView that fills itself with day, month or year strings from
 * DatePickerOptions and maps between wheel indexes and calendar values. Days and months are
 * one-based, so index 0 is day or month 1, and years count from 1902.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.health.liaoyu.utils.DatePickerOptions;
import wheel.ArrayWheelAdapter;
import com.health.liaoyu.date.LunarCalendar;

public class DateWheelView extends WheelView {
    public DateWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDaysForMonth(int year, int month) {
        String[] options = DatePickerOptions.dayOptionsForYearMonth(year, month);
        setAdapter(new ArrayWheelAdapter<>(options));
    }

    public void setMonthsForYear(int year, int day) {
        String[] options = DatePickerOptions.dayOptionsForMonth(year);
        setAdapter(new ArrayWheelAdapter<>(options));
        // Clamps to the last option, e.g. a day of 31 with 30 options selects index 29.
        setCurrentItem(Math.min(options.length, day) - 1);
    }

    public void setDateWithDefault(int year, int month, int day) {
        setDaysForMonth(year, month);
        int daysInMonth = LunarCalendar.daysInMonth(year, month);
        // Clamps the day to the month length from LunarCalendar, so day 31 in a 30-day month
        // selects index 29, the 30th.
        setCurrentItem(Math.min(daysInMonth, day) - 1);
    }

    public void setSolarMonths() {
        String[] monthOptions = DatePickerOptions.monthOptions();
        setAdapter(new ArrayWheelAdapter<>(monthOptions));
    }

    public void setSolarYears() {
        String[] options = DatePickerOptions.yearOptions();
        setAdapter(new ArrayWheelAdapter<>(options));
    }

    public int getCurrentDay() {
        return getCurrentItem() + 1;
    }

    public int getCurrentMonth() {
        return getCurrentItem() + 1;
    }

    public int getCurrentYear() {
        // Index 0 is 1902, so index 120 reads as 2022; setSolarYearWithDefault does the matching
        // subtraction.
        return getCurrentItem() + 1902;
    }

    public void setSolarMonthWithDefault(int month) {
        setSolarMonths();
        setCurrentItem(month - 1);
    }

    public void setSolarYearWithDefault(int year) {
        setSolarYears();
        setCurrentItem(year - 1902);
    }
}
