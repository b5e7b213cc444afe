/*
 * Two wheels are built once and reused on every show. The constructor wires the first wheel's
 * changes to the city listener, which is expected to answer with updateSecondOptions. Unlike
 * AreaPickerDialog, confirming reports the wheels' own positions as indexes, not names. mode
 * decides both whether the second wheel is shown and which onOptionsSelected overload runs.
 */
package com.health.liaoyu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province and, in mode 1, one of its cities on a second wheel. Moving the first wheel
 * tells the city listener (the wheel, its number 0 and the new index as the column) so the caller
 * can give the second wheel that province's cities; confirming tells the options listener the
 * picked indexes.
 */
public class CityPickerDialog {

    public interface OnCitySelectedListener {
        void onCitySelected(WheelView wheelView, int row, int column);
    }

    public interface OnOptionsSelectedListener {
        void onOptionsSelected(int options1, int option2);

        void onOptionsSelected(int options1);
    }

    private final Context context;
    private final WheelView firstWheel;
    private final WheelView secondWheel;
    /**
     * Starts at 0, so without setMode(1) the dialog shows the first wheel only.
     */
    private int mode;
    private OnCitySelectedListener citySelectedListener;
    private OnOptionsSelectedListener optionsSelectedListener;

    public CityPickerDialog(Context context) {
        this.context = context;
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        // The listener field is read at change time, so setting it after construction still works;
        // row is always 0 and column is the new index.
        firstWheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (citySelectedListener != null) {
                citySelectedListener.onCitySelected(firstWheel, 0, newValue);
            }
        });
    }

    /**
     * A null list is treated as empty, and an empty one shows a single blank row in range 0..0.
     * The labels are cleared before the range changes, and the wheel always goes back to index 0.
     */
    private static void setItems(WheelView wheel, List<String> items) {
        String[] labels = items == null ? new String[0] : items.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
        wheel.setValue(0);
    }

    public void setFirstOptions(ArrayList<String> options) {
        setItems(firstWheel, options);
    }

    /**
     * Behaves the same as updateSecondOptions: new items, back to the first.
     */
    public void setSecondOptions(ArrayList<String> options) {
        setItems(secondWheel, options);
    }

    /** The second wheel's items change to these and it goes back to the first. */
    public void updateSecondOptions(ArrayList<String> options) {
        setItems(secondWheel, options);
    }

    /** 1: province and city; otherwise the first wheel only. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        citySelectedListener = listener;
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener listener) {
        optionsSelectedListener = listener;
    }

    public void show() {
        // The wheels may still belong to an earlier dialog's layout, and a view can have only one
        // parent.
        if (firstWheel.getParent() instanceof ViewGroup) {
            ((ViewGroup) firstWheel.getParent()).removeView(firstWheel);
        }
        if (secondWheel.getParent() instanceof ViewGroup) {
            ((ViewGroup) secondWheel.getParent()).removeView(secondWheel);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(firstWheel, params);
        // Outside mode 1 the second wheel is not added, and its value is never reported.
        if (mode == 1) {
            layout.addView(secondWheel, new LinearLayout.LayoutParams(params));
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Without an options listener, confirming only closes the dialog.
                    if (optionsSelectedListener == null) {
                        return;
                    }
                    if (mode == 1) {
                        optionsSelectedListener.onOptionsSelected(firstWheel.getValue(), secondWheel.getValue());
                    } else {
                        optionsSelectedListener.onOptionsSelected(firstWheel.getValue());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
