/*
 * Places children left to right and starts a new row when the next child would cross the right
 * padding edge, with an optional cap on rows. onMeasure and onLayout walk the children with the
 * same rule: measure adds up row heights to get the wanted height, and layout positions each
 * visible child. Both passes hide children past the cap and report them through the listener.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;

public class FlowLayout extends ViewGroup {

    /**
     * Pixel gaps after each child in a row and between rows; they default to 5 when read from
     * attributes and are 0 with the one-argument constructor.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Counts wraps, not rows, so a single row leaves it at 0; measure and layout both write it.
     */
    private int lineCount = 0;
    private int maxLines = 0;
    private LayoutListener layoutListener;

    public interface LayoutListener {

        void onLayoutOverflow(int lineCount, View view);

        void onMeasureOverflow(int lineCount, View view);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by raw styleable index; maxLines defaults to 0, which means no row
        // limit.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(0, 5);
            verticalSpacing = a.getDimensionPixelSize(4, 5);
            this.maxLines = a.getInteger(3, 0);
        } finally {
            a.recycle();
        }
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int count = getChildCount();

        int line_height = 0;

        int xpos = paddingLeft;
        int ypos = paddingTop;

        lineCount = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                // The row height is raised before the wrap check, so a wrapping child's height
                // also counts toward the row it leaves.
                line_height = Math.max(childh, line_height);

                // Example: with width 300, no padding, spacing 10 and children 100 wide, the first
                // two fit (xpos goes 0, 110, 220). The third gives 220 + 100 > 300, so it wraps
                // and lineCount becomes 1.
                if (xpos + childw + paddingRight > widthSize) {
                    ++lineCount;
                    // With maxLines 2, the first wrap (lineCount 1) still shows its child on row
                    // two, and the second wrap (lineCount 2) hides it, so maxLines rows stay
                    // visible. Later passes skip GONE children, so hidden ones stay hidden.
                    if(maxLines > 0 && lineCount >= maxLines) {
                        child.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(child, GONE);
                        // xpos still advances past the hidden child, so every following child also
                        // wraps and is hidden.
                        xpos += childw + horizontalSpacing;
                        if(layoutListener != null) {
                            layoutListener.onMeasureOverflow(lineCount, child);
                        }
                    } else {
                        child.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(child, VISIBLE);
                        ypos += line_height + verticalSpacing;
                        line_height = childh;
                        xpos = paddingLeft + childw + horizontalSpacing;
                    }
                } else {
                    xpos += childw + horizontalSpacing;
                }
            }
        }
        // This is the bottom of the last row plus bottom padding; resolveSize then fits it to the
        // height spec.
        int wantedHeight = ypos + line_height + paddingBottom;

        int heightSize = resolveSize(wantedHeight, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

        int width = right - left;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int count = getChildCount();

        int line_height = 0;

        int xpos = paddingLeft;
        int ypos = paddingTop;
        // Counted locally and copied to the field only after each placed child, so the field ends
        // as the wrap count of the last visible child.
        int lineCount = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                line_height = Math.max(childh, line_height);

                if (xpos + childw + paddingRight > width) {
                    ++lineCount;
                    if(maxLines > 0 && lineCount >= maxLines) {
                        child.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(child, GONE);
                        if(layoutListener != null) {
                            // Passes the field value, which is the count as of the last placed
                            // child, not the local count that triggered the overflow.
                            layoutListener.onLayoutOverflow(this.lineCount, child);
                        }
                        continue;
                    } else {
                        child.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(child, VISIBLE);
                        ypos += line_height + verticalSpacing;
                        xpos = paddingLeft;
                        line_height = childh;
                    }
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + horizontalSpacing;
                this.lineCount = lineCount;
            }

        }
    }

    /**
     * 获取当前页签的行数
     */
    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public LayoutListener getLayoutListener() {
        return layoutListener;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
