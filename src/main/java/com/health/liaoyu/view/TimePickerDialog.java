/*
 * Opens the platform TimePickerDialog in 24-hour mode at the stored hour and minute. When the time
 * is confirmed, the choice goes to whichever listener is set at that moment.
 */
package com.health.liaoyu.view;

import android.content.Context;

import java.util.Locale;

/**
 * Picks a time of day (24-hour) starting from the given one and hands it on as hour, minute and
 * "HH:mm" text.
 */
public class TimePickerDialog {

    public interface OnTimeSetListener {
        void getTime(int hour, int minute, String time);
    }

    public interface Listener extends OnTimeSetListener {
    }

    private final Context context;
    private final int hour;
    private final int minute;
    private OnTimeSetListener listener;

    public TimePickerDialog(Context context, int hour, int minute) {
        this.context = context;
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public void show(OnTimeSetListener listener) {
        // Replaces any listener set through setOnTimeSetListener before the dialog is shown.
        this.listener = listener;
        show();
    }

    public void show() {
        new android.app.TimePickerDialog(context, (view, h, m) -> {
            if (listener != null) {
                // Locale.US keeps the digits ASCII, and the zero padding turns 7 and 5 into
                // "07:05".
                listener.getTime(h, m, String.format(Locale.US, "%02d:%02d", h, m));
            }
        }, hour, minute, true).show();
    }
}
