/** Stand-in for StackLabelView (com.kongzue.stacklabelview, not served): labels laid out in rows
 *  that wrap. */
package com.kongzue.stacklabelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class StackLabel extends FlexboxLayout {
    private final List<String> labels = new ArrayList<>();

    public StackLabel(Context context) {
        this(context, null);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public StackLabel setLabels(List<String> newLabels) {
        labels.clear();
        if (newLabels != null) labels.addAll(newLabels);
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (8 * density);
        int padV = (int) (3 * density);
        int margin = (int) (4 * density);
        for (String label : labels) {
            TextView text = new TextView(getContext());
            text.setText(label);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setPadding(padH, padV, padH, padV);
            text.setBackgroundColor(0xFFF2F2F2);
            text.setTextColor(0xFF666666);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, margin, margin);
            addView(text, lp);
        }
        return this;
    }
}
