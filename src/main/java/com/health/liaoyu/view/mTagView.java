/*
 * Keeps a list of TagModels in step with one TextView child per tag. addTag appends to both and
 * clearTags empties both, so the position given to the click listener is the tag's index in
 * getTags. The padding setters affect only tags added after them, since each view gets its
 * padding, converted from dp, when it is created.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow of tappable tags (search history and hot words, labels, goods options): each tag is a
 * text in its own colours and border, wrapped onto as many lines as fit (or up to setMaxLine).
 */
public class mTagView extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(TagModel tag, int position);
    }

    public interface TagClickListener extends OnTagClickListener {
    }

    private final ArrayList<TagModel> tags = new ArrayList<>();
    private OnTagClickListener listener;
    private int paddingLeft = 10;
    private int paddingTop = 5;
    private int paddingRight = 10;
    private int paddingBottom = 5;

    public mTagView(Context context) {
        super(context);
    }

    public mTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setMaxLine(int maxLine) {
        setMaxLines(maxLine);
    }

    public void setTextPaddingLeft(int dp) {
        paddingLeft = dp;
    }

    public void setTextPaddingTop(int dp) {
        paddingTop = dp;
    }

    public void setTextPaddingRight(int dp) {
        paddingRight = dp;
    }

    public void setTexPaddingBottom(int dp) {
        paddingBottom = dp;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    /**
     * With append false, the old tags and views are removed first. With append true, the new tags
     * follow the existing ones and their positions continue from the current size.
     */
    public void setTags(List<TagModel> models, boolean append) {
        if (!append) {
            clearTags();
        }
        for (TagModel model : models) {
            addTag(model);
        }
    }

    public void addTag(final TagModel tag) {
        // Captured before the add, so it is this tag's index; the value stays fixed when later
        // tags are added.
        final int position = tags.size();
        tags.add(tag);
        TextView view = new TextView(getContext());
        view.setText(tag.text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(tag.textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
        view.setSelected(tag.isSelected);
        view.setPadding(dp(paddingLeft), dp(paddingTop), dp(paddingRight), dp(paddingBottom));
        // backgroundRes wins over backgroundResId. Only when both are 0 is a rounded
        // GradientDrawable built from the colour, radius and border fields.
        int backgroundRes = tag.backgroundRes != 0 ? tag.backgroundRes : tag.backgroundResId;
        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(tag.backgroundColor);
            background.setCornerRadius(dp(tag.radius));
            background.setStroke(dp(tag.borderWidth), tag.borderColor);
            view.setBackground(background);
        }
        // The margin sets the whole layout's spacing, not this tag view's own margin; a negative
        // margin leaves the spacing unchanged.
        if (tag.marginLeft >= 0) {
            setHorizontalSpacing(dp(tag.marginLeft));
        }
        if (tag.marginTop >= 0) {
            setVerticalSpacing(dp(tag.marginTop));
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(tag, position);
            }
        });
        addView(view);
    }

    public void clearTags() {
        tags.clear();
        removeAllViews();
    }

    public void removeAllTags() {
        clearTags();
    }

    /**
     * The cast rounds toward zero: at density 1.5, 10 dp gives 15 px and 0.5 dp gives 0.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
