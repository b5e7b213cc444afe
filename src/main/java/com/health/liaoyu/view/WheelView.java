/*
 * Presents a NumberPicker through a wheel-style API. Adapter items become its displayed labels,
 * the value is the item index counted from 0, and listeners, visible rows, cycling and text size
 * map onto picker settings.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import app.ui.OnWheelChangeListener;
import java.util.ArrayList;
import java.util.List;
import wheel.ArrayWheelAdapter;

/**
 * A scrolling picker of one adapter item; the current item is its index.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        String[] labels = new String[adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        // The current index is clamped into the new range. An empty adapter gives a range of 0..0
        // with no labels.
        int current = Math.min(getValue(), Math.max(labels.length - 1, 0));
        // The labels are cleared first so the range can shrink below their count.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(labels.length - 1, 0));
        setDisplayedValues(labels.length == 0 ? null : labels);
        // The value is set after the new range so that it falls inside it.
        setValue(current);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    private final List<OnWheelChangeListener> changeListeners = new ArrayList<>();

    /** Tells each listener when the selected item moves (old index, new index). */
    public void addOnWheelChangeListener(OnWheelChangeListener listener) {
        changeListeners.add(listener);
        // The picker has a single callback, which is replaced on each add. It always walks the
        // whole list, so every listener added so far is told, in the order it was added.
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            for (OnWheelChangeListener l : changeListeners) l.onChanged(this, oldValue, newValue);
        });
    }

    /** Rows shown at once: the wheel is made tall enough for them. */
    public void setVisibleItems(int count) {
        // Each row is counted as 36 dp: 5 rows at density 3 give a minimum height of 540 px.
        setMinimumHeight(count * (int) (36 * getResources().getDisplayMetrics().density));
    }

    /** A cyclic wheel runs on from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /** Text size of the items, in pixels. */
    public void setItemTextSize(int px) {
        // NumberPicker has setTextSize only from Android Q, so on earlier versions this call does
        // nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) setTextSize(px);
    }
}
