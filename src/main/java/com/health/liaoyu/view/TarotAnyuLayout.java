/*
 * Splits the text at its first line break across two child TextViews looked up by id. The layout
 * must therefore already contain anyu1 and anyu2 when setContent is called.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.R;

/**
 * The card's hint (anyu) in two lines: the first line of the text goes to its anyu1 view, the rest
 * to anyu2 (which stays empty and hidden when there is none).
 */
public class TarotAnyuLayout extends LinearLayout {

    public TarotAnyuLayout(Context context) {
        super(context);
    }

    public TarotAnyuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        // Null becomes empty, and the outer whitespace is trimmed so that a trailing line break
        // does not produce an empty second line.
        String text = content == null ? "" : content.trim();
        int cut = text.indexOf('\n');
        TextView first = findViewById(R.id.anyu1);
        TextView second = findViewById(R.id.anyu2);
        first.setText(cut < 0 ? text : text.substring(0, cut).trim());
        // Everything after the first break, further breaks included, goes to the second view:
        // "A\nB\nC" gives "A" and "B\nC".
        second.setText(cut < 0 ? "" : text.substring(cut + 1).trim());
        second.setVisibility(TextUtils.isEmpty(second.getText()) ? GONE : VISIBLE);
    }
}
