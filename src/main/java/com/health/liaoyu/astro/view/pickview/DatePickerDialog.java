/*
 * Settings given before the dialog is shown (mode, range, selected date) are kept in fields.
 * apply() copies them onto the pickers once initViews has built them, and again after every later
 * setter. readPicked turns the widgets back into a Date, both for getSelectedDate and for the
 * confirm button, whose listener keeps the dialog open by answering true.
 */
package com.health.liaoyu.astro.view.pickview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Birth date (and time) picker of the astro screens. Mode 4 picks the date and the time of day,
 * the other modes the date alone; the confirm button hands the picked moment to the listener, and
 * the dialog closes unless the listener answers true.
 */
public class DatePickerDialog extends Dialog {

    public interface DatePickerListener {
        boolean onDateSelected(View view, Date selectedDate);
    }

    private DatePicker datePicker;
    private TimePicker timePicker;
    private DatePickerListener listener;
    /**
     * Only the value 4 shows the time wheel; setPattern and setPickerType are the same setter
     * under other names.
     */
    private int mode = 4;
    private Date minDate;
    private Date maxDate;
    /**
     * Starts at the moment the dialog object is made, so an unset dialog opens on today and the
     * current time.
     */
    private Date selectedDate = new Date();

    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /** Builds the pickers once; the settings made so far are applied to them. */
    public void initViews() {
        // onCreate calls this too, so the guard keeps an early call and onCreate from building the
        // views twice.
        if (datePicker != null) return;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(getContext());
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            // No listener, or a listener answering false, closes the dialog.
            if (listener == null || !listener.onDateSelected(v, readPicked())) dismiss();
        });
        root.addView(datePicker);
        root.addView(timePicker);
        root.addView(confirm);
        setContentView(root);
        apply();
    }

    public void setMode(int mode) {
        this.mode = mode;
        apply();
    }

    public void setPattern(int pattern) {
        setMode(pattern);
    }

    public void setPickerType(int type) {
        setMode(type);
    }

    /** The dates the picker may reach (the flag of the callers is always true: both ends count). */
    public void setDateRange(Date min, Date max, boolean inclusive) {
        minDate = min;
        maxDate = max;
        apply();
    }

    public void setSelectedDate(Date date) {
        // A null date keeps the date set before.
        if (date != null) selectedDate = date;
        apply();
    }

    public Date getSelectedDate() {
        // Before the views exist this is the stored date; after that it is whatever the wheels
        // show, even if the user never confirmed.
        return datePicker == null ? selectedDate : readPicked();
    }

    public void setOnDateSelectedListener(DatePickerListener listener) {
        this.listener = listener;
    }

    private void apply() {
        if (datePicker == null) return;
        timePicker.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
        // Each limit is set only when given, so a later null leaves a limit set earlier on the
        // picker.
        if (minDate != null) datePicker.setMinDate(minDate.getTime());
        if (maxDate != null) datePicker.setMaxDate(maxDate.getTime());
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The time is set even while the time wheel is hidden, so switching to mode 4 shows the
        // stored time.
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
    }

    private Date readPicked() {
        Calendar c = Calendar.getInstance();
        // Clearing zeroes every field, so seconds and milliseconds are always 0, and outside mode
        // 4 the moment is midnight: wheels on 1990, month index 4, day 3 give 3 May 1990
        // 00:00:00.000 in the default time zone.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (mode == 4) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            c.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return c.getTime();
    }
}
