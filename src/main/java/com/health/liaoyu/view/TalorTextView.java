/*
 * An AppCompatTextView whose setContent only sets the text; it adds nothing else to the plain
 * view.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text line of the tarot card detail (what the day favours or warns against).
 */
public class TalorTextView extends AppCompatTextView {

    public TalorTextView(Context context) {
        super(context);
    }

    public TalorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        setText(content);
    }
}
