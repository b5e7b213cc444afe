/** Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): builds a time picker; the
 *  type flags say which of year, month, day, hour, minute, second can be picked. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;


public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;
    boolean[] type = {true, true, true, false, false, false};
    boolean dialog;
    Integer bgColor;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        if (type != null && type.length == 6) this.type = type.clone();
        return this;
    }

    /**
     * Ignored by build: this stub always shows a dialog, while Android-PickerView with
     * isDialog(false) shows the picker without one.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, bgColor);
    }
}
