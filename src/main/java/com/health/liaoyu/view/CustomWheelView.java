/*
 * Builds a scrolling selection wheel from one child RecyclerView, with a snap helper so scrolling
 * settles on a single item. Attributes read in the constructor fix the orientation, item size,
 * colours and how many items show, and these values go to the recycler adapter and the item
 * decoration, which exposes the selected position. Callers plug in a WheelDataAdapter, linked both
 * ways to the internal recycler adapter, and get selections through OnItemSelectedListener when
 * scrolling stops or when setCurrentItem is called. onMeasure and onLayout size that single child
 * and centre it.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.health.liaoyu.R;

public class CustomWheelView extends ViewGroup {
    private WheelSelectionState decoration;
    private LinearLayoutManager layoutManager;
    private OnItemSelectedListener itemSelectedListener;
    private RecyclerView recyclerView;
    private WheelDataAdapter dataAdapter;
    private WheelRecyclerAdapter recyclerAdapter;

    private int textColor = Color.BLACK;
    private int selectedTextColor = Color.RED;
    private int dividerColor = Color.BLACK;
    private float textSize = 36f;
    private int visibleItemCount = 3;
    private int itemHeight = 90;
    private int itemWidth = 90;
    private int layoutMode = 1;
    private int decorationType = 2;
    /**
     * Holds the position last passed to the listener so the same item is not reported twice; -1
     * means nothing has been reported yet.
     */
    private int lastNotifiedPosition = -1;
    private int currentPosition = -1;

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
            visibleItemCount = typedArray.getInt(3, visibleItemCount);
            textColor = typedArray.getColor(9, textColor);
            selectedTextColor = typedArray.getColor(10, selectedTextColor);
            dividerColor = typedArray.getColor(0, dividerColor);
            textSize = typedArray.getDimension(11, textSize);
            itemHeight = typedArray.getDimensionPixelOffset(4, itemHeight);
            itemWidth = typedArray.getDimensionPixelOffset(1, itemWidth);
            layoutMode = typedArray.getInt(6, layoutMode);
            decorationType = typedArray.getInt(2, decorationType);
            typedArray.recycle();
        }
        // Runs after the attributes are read because the child's height, orientation and
        // decoration depend on them.
        setupRecyclerView(context);
    }

    private void setupRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The child is tall enough for the selected row plus visibleItemCount rows on each side;
        // with the defaults 3 and 90 px this is (1 + 6) * 90 = 630 px.
        int recyclerHeight = (1 + (visibleItemCount * 2)) * itemHeight;
        layoutManager = new LinearLayoutManager(context);
        // layoutMode 1 scrolls vertically; any other value scrolls horizontally.
        layoutManager.setOrientation(layoutMode == 1 ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        addView(recyclerView, WheelLayoutFactory.createLayoutParams(layoutMode, recyclerHeight));
        recyclerAdapter = new WheelRecyclerAdapter(layoutMode, itemHeight, visibleItemCount);
        decoration = new WheelItemDecoration(recyclerAdapter, decorationType, textColor, selectedTextColor, textSize, dividerColor, itemWidth);
        recyclerView.addItemDecoration((WheelItemDecoration) decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (itemSelectedListener != null) {
                    if (decoration != null && decoration.position != -1) {
                        // Reports only once scrolling has stopped, only when the decoration has a
                        // position other than -1 and only when it differs from the last one
                        // reported, so a fling through many items gives a single callback.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            currentPosition = decoration.position;
                            if (currentPosition != lastNotifiedPosition) {
                                itemSelectedListener.onItemSelected(decoration.position);
                                lastNotifiedPosition = currentPosition;
                            }
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the width is not fixed, it is the child's measured width plus padding, which is
        // valid because onMeasure measures the children first; the height collapses to one item
        // plus padding.
        int horizontalDimension = widthSpecMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : getChildAt(0).getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int verticalDimension = heightSpecMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(horizontalDimension, verticalDimension);
    }

    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int horizontalDimension = widthSpecMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : itemWidth + getPaddingLeft() + getPaddingRight();
        // Mirrors the horizontal case: the width is one item, and the height is the child's full
        // measured height.
        int verticalDimension = heightSpecMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : getChildAt(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(horizontalDimension, verticalDimension);
    }

    public WheelDataAdapter getAdapter() {
        return this.dataAdapter;
    }

    public int getCurrentItem() {
        // Returns the decoration's position as it stands; the scroll listener treats -1 as no
        // selection, so callers should expect it.
        return this.decoration.position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0) {
            return;
        }
        View view = getChildAt(0);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int layoutLeft;
        int layoutTop;
        // In mode 2 the child is centred across the width, e.g. a width of 500 with no padding and
        // a 300 px child gives left 100; otherwise it is centred down the height, e.g. 700 px tall
        // with the 630 px child gives top 35.
        if (layoutMode == 2) {
            int calculatedHeight = getWidth() - getPaddingLeft() - getPaddingRight() - measuredWidth;
            layoutLeft = getPaddingLeft() + (calculatedHeight >> 1);
            layoutTop = getPaddingTop();
        } else {
            int calculatedHeight = getHeight() - getPaddingTop() - getPaddingBottom() - measuredHeight;
            layoutLeft = getPaddingLeft();
            layoutTop = getPaddingTop() + (calculatedHeight >> 1);
        }
        view.layout(layoutLeft, layoutTop, layoutLeft + measuredWidth, layoutTop + measuredHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Children must be measured before the helpers read getChildAt(0)'s measured size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (layoutMode == 2) {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public abstract static class WheelDataAdapter {
        WheelRecyclerAdapter recyclerAdapter;

        protected abstract int getItemCount();

        protected abstract String getItemText(int position);

        /**
         * Does nothing until setAdapter has linked this adapter to a wheel.
         */
        public final void notifyDataChanged() {
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setAdapter(WheelDataAdapter adapter) {
        // Clearing both positions means that after new data the first settled position is reported
        // even if its index equals the old one.
        currentPosition = -1;
        lastNotifiedPosition = -1;
        dataAdapter = adapter;
        recyclerAdapter.dataAdapter = adapter;
        // This back link is what lets notifyDataChanged reach the recycler adapter.
        dataAdapter.recyclerAdapter = recyclerAdapter;
        recyclerAdapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int item) {
        layoutManager.scrollToPositionWithOffset(item, 0);

        // The listener is told at once, without waiting for the scroll to settle, and
        // lastNotifiedPosition is updated so an idle event that follows for the same item is not
        // reported again.
        if (itemSelectedListener != null && decoration != null) {
            currentPosition = item;
            itemSelectedListener.onItemSelected(item);
            lastNotifiedPosition = currentPosition;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
