/*
 * Fills a FlowLayout with one TextView chip per name and keeps each chip's on/off state in the
 * view's own selected flag. getSelected therefore reads the state straight from the children, with
 * no separate list to keep in step. setTags replaces all chips. The click handler flips the tapped
 * chip and, in single-select mode, first clears every chip.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter's tags as a flow of chips to switch on and off: a chip that is on shows in red. With
 * multiSelect off, switching one on switches the others off.
 */
public class TagView extends FlowLayout {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> names, List<String> selected, boolean multiSelect) {
        removeAllViews();
        // One 8 dp value is used as the gap between chips in both directions and as their side
        // padding, with half of it above and below the text.
        int padding = CommonUtils.dp2px(getContext(), 8f);
        setHorizontalSpacing(padding);
        setVerticalSpacing(padding);
        for (String name : names) {
            TextView tag = new TextView(getContext());
            tag.setText(name);
            tag.setPadding(padding, padding / 2, padding, padding / 2);
            // A chip starts on when selected contains its name; a null list leaves every chip off.
            mark(tag, selected != null && selected.contains(name));
            tag.setOnClickListener(v -> {
                boolean on = !v.isSelected();
                // The loop runs only when a chip is being switched on in single-select mode, so
                // switching a chip off leaves the others as they are. The loop also clears the
                // tapped chip, which the next line sets again.
                for (int i = 0; i < getChildCount() && on && !multiSelect; i++) {
                    mark((TextView) getChildAt(i), false);
                }
                mark(tag, on);
            });
            addView(tag);
        }
    }

    private static void mark(TextView tag, boolean on) {
        tag.setSelected(on);
        tag.setTextColor(on ? Color.WHITE : Color.DKGRAY);
        tag.setBackgroundColor(on ? Color.RED : Color.LTGRAY);
    }

    public ArrayList<String> getSelected() {
        // Names come back in chip order, which is the order given to setTags, and a duplicate name
        // appears once for each chip that is on.
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                names.add(((TextView) child).getText().toString());
            }
        }
        return names;
    }
}
