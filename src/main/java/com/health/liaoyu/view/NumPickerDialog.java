/*
 * Wraps a NumberPicker in an AlertDialog. The start value is fixed at construction and the
 * listener is given to each show call, so one instance can show the dialog several times.
 */
package com.health.liaoyu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/**
 * Picks one digit (0 to 9) starting from the given one; the listener hears the pick, and that the
 * dialog closed either way.
 */
public class NumPickerDialog {

    public interface OnNumPickListener {
        void onNumPicked(int num);

        void onDismiss();
    }

    private final Context context;
    private final int value;

    public NumPickerDialog(Context context, int value) {
        this.context = context;
        this.value = value;
    }

    public void show(final OnNumPickListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(9);
        // Out-of-range start values are clamped into 0..9: 12 shows 9, and -3 shows 0.
        picker.setValue(Math.max(0, Math.min(9, value)));
        // AlertDialog runs the button's click handler and then dismisses, so after 确定 onNumPicked
        // comes before onDismiss. Cancel, back or an outside tap give onDismiss alone.
        new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton("确定", (dialog, which) -> listener.onNumPicked(picker.getValue()))
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }
}
