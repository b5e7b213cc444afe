/** Stand-in for StackLabelView (com.kongzue.stacklabelview, not served): labels laid out in rows
 *  that wrap. */
package com.kongzue.stacklabelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StackLabel extends FlexboxLayout {
    private final List<String> labels = new ArrayList<>();
    private final Set<String> selected = new HashSet<>();
    private boolean selectMode;
    private OnLabelClickListener onLabelClickListener;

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
            final int index = labels.indexOf(label);
            text.setOnClickListener(v -> {
                if (selectMode) {
                    if (!selected.remove(label)) selected.add(label);
                    paint((TextView) v, label);
                }
                if (onLabelClickListener != null) onLabelClickListener.onClick(index, v, label);
            });
            paint(text, label);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, margin, margin);
            addView(text, lp);
        }
        return this;
    }

    private void paint(TextView text, String label) {
        boolean on = selectMode && selected.contains(label);
        text.setBackgroundColor(on ? 0xFFFFE5EC : 0xFFF2F2F2);
        text.setTextColor(on ? 0xFFFF3163 : 0xFF666666);
    }

    /** Turns selection on or off and marks the given labels as selected. */
    public StackLabel setSelectMode(boolean selectMode, List<String> selectLabels) {
        this.selectMode = selectMode;
        selected.clear();
        if (selectLabels != null) selected.addAll(selectLabels);
        for (int i = 0; i < getChildCount() && i < labels.size(); i++) {
            paint((TextView) getChildAt(i), labels.get(i));
        }
        return this;
    }

    public StackLabel setMaxLines(int maxLines) {
        setMaxLine(maxLines);
        return this;
    }

    /** Rows all labels need at the current width, however many are shown. */
    public int getTotalLines() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || getChildCount() == 0) return getChildCount() == 0 ? 0 : 1;
        int lines = 1;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getMeasuredWidth() == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > 0 && x + w > width) {
                lines++;
                x = 0;
            }
            x += w;
        }
        return lines;
    }

    public StackLabel setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
        return this;
    }
}
