/*
 * The constructors fix a start date once. A date counts only when its year, month and day are all
 * above 0; otherwise the start is 1990-01-01 and hasDate stays false, so setInitialDate may still
 * replace it. Each show builds new wheels clamped to the start date and keeps the day wheel's
 * maximum in step with the chosen year and month. On confirm it builds a fresh BirthData with the
 * start date's lunar flag and, when asked, hour and minute.
 */
package com.health.liaoyu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.Person;

import java.util.Calendar;

/**
 * The legacy birthday picker: a dialog of year, month and day wheels (and hour and minute ones
 * when asked), starting from the person's date, a given date, or 1990-01-01; the chosen date keeps
 * the calendar kind (solar or lunar) of the date it started from.
 */
public class BirthDatePicker {

    public interface BirthDataPickListener {
        void onClick(BirthData data);
    }

    private final Context context;
    private BirthData initial;
    /**
     * True only when the constructor got a complete date; it blocks setInitialDate from overriding
     * that date.
     */
    private boolean hasDate;

    public BirthDatePicker(Context context) {
        this(context, (BirthData) null);
    }

    public BirthDatePicker(Context context, Person person) {
        // A person without a birth date is treated like no date at all, so the picker opens at the
        // default.
        this(context, person != null && person.hasBirthDate() ? person.getBirthData() : null);
    }

    public BirthDatePicker(Context context, BirthData data) {
        this.context = context;
        // Example: a date of 1985-0-12 has month 0, so it counts as no date and the picker starts
        // at 1990-01-01.
        this.hasDate = data != null && data.getYear() > 0 && data.getMonth() > 0 && data.getDay() > 0;
        this.initial = hasDate ? data : new BirthData(1990, 1, 1);
    }

    public static BirthDatePicker create(Context context, BirthData defaultValue) {
        return new BirthDatePicker(context, defaultValue);
    }

    /** The date the wheels start at when the picker was given none. */
    public void setInitialDate(BirthData data) {
        // Has no effect once a real date was given, and a null date is ignored.
        if (!hasDate && data != null) {
            initial = data;
        }
    }

    public void show(boolean withTime, final BirthDataPickListener listener) {
        // A finishing activity gets no dialog, and the listener is never called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from 1900 to the current year, and the start year is pulled into that range,
        // so 1850 shows as 1900.
        final NumberPicker year = picker(layout, 1900, thisYear, Math.min(Math.max(initial.getYear(), 1900), thisYear));
        final NumberPicker month = picker(layout, 1, 12, Math.max(1, initial.getMonth()));
        // The day wheel's first maximum comes from the start date's year and month: a start of
        // 2000-02 allows 29 days.
        final NumberPicker day = picker(layout, 1, daysIn(initial.getYear(), initial.getMonth()), Math.max(1, initial.getDay()));
        // One listener serves both the year and month wheels. Moving to February 2001 lowers the
        // maximum to 28, and NumberPicker moves a selected 31 down to 28.
        NumberPicker.OnValueChangeListener dayRange = (p, oldValue, newValue) ->
                day.setMaxValue(daysIn(year.getValue(), month.getValue()));
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
        // Hour and minute wheels exist only with withTime. The confirm handler checks hour for
        // null and then reads minute, which is created under the same condition.
        final NumberPicker hour = withTime ? picker(layout, 0, 23, initial.getHour()) : null;
        final NumberPicker minute = withTime ? picker(layout, 0, 59, initial.getMinute()) : null;
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    BirthData data = new BirthData(year.getValue(), month.getValue(), day.getValue());
                    // The calendar kind comes from the start date, not from anything chosen here:
                    // 1 for lunar, 0 for solar.
                    data.setType(initial.isLunar() ? 1 : 0);
                    if (hour != null) {
                        data.setHour(hour.getValue());
                        data.setMinute(minute.getValue());
                    }
                    if (listener != null) {
                        listener.onClick(data);
                    }
                })
                .show();
    }

    /**
     * Clamps the value into min..max before setting it, and gives each wheel an equal share of the
     * row's width.
     */
    private NumberPicker picker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.min(Math.max(value, min), max));
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Days of the solar month; a lunar month may have 30. */
    private int daysIn(int year, int month) {
        // Every lunar month is offered 30 days, whatever the year and month.
        if (initial.isLunar()) {
            return 30;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence the minus 1; both values are raised to at least 1
        // first. Example: (2024, 2) sets 1 February 2024, whose actual maximum is 29.
        calendar.set(Math.max(year, 1), Math.max(month, 1) - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
