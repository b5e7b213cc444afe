/** Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): shows the platform date and
 *  time pickers (those the type flags ask for) in a dialog and hands the picked time to the
 *  listener on confirm. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Integer bgColor;
    private final Calendar selected;
    private AlertDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Integer bgColor) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.bgColor = bgColor;
        this.selected = Calendar.getInstance();
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (bgColor != null) content.setBackgroundColor(bgColor);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH), null);
        if (type[0] || type[1] || type[2]) content.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selected.get(Calendar.MINUTE));
        if (type[3] || type[4]) content.addView(timePicker);
        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (type[0]) selected.set(Calendar.YEAR, datePicker.getYear());
                    if (type[1]) selected.set(Calendar.MONTH, datePicker.getMonth());
                    if (type[2]) selected.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    if (type[3]) selected.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    if (type[4]) selected.set(Calendar.MINUTE, timePicker.getMinute());
                    // Seconds are never picked here: with type[5] set they keep the value from
                    // when the view was made, while Android-PickerView shows a seconds wheel for
                    // it.
                    if (!type[5]) selected.set(Calendar.SECOND, 0);
                    selected.set(Calendar.MILLISECOND, 0);
                    if (listener != null) listener.onTimeSelect(selected.getTime(), content);
                })
                .create();
        dialog.show();
    }
}
