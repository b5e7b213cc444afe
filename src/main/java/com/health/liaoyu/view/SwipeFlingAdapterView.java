/*
 * Rebuilds the card stack from scratch on every layout. Up to three adapter views are stacked with
 * item 0 added last, so it draws on top, and only that card gets a TopCardListener. Drags move and
 * tilt the top card and report progress through onScroll. On release the card either snaps back
 * (and may count as a tap) or flies off; the fling listener then hears removeFirstCard and the
 * swipe. Any later adapter change re-lays out the stack through the observer. topCardListener is
 * the shared state and is null whenever no card can be flung.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter: the first item lies on top. The top card follows a finger;
 * let go past a third of the width, it flies off to that side (left: dismiss, right: like) and the
 * fling listener is told, as it is by swipeLeft/swipeRight of the top card's listener. A tap on the
 * top card goes to the item click listener with its touch event.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface OnFlingListener {
        void removeFirstCard();

        void onSwipeLeft(Object dataObject);

        void onSwipeRight(Object dataObject);

        void onCardsRunningLow(int itemsInAdapter);

        void onScroll(float scrollProgressPercent, float direction);
    }

    public interface OnItemClickListener {
        void onItemClick(MotionEvent event, View cardView, Object data);
    }

    /**
     * At most this many cards exist as child views, and the same number is the threshold for
     * onCardsRunningLow.
     */
    private static final int MAX_VISIBLE = 3;
    private Adapter adapter;
    private OnFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private TopCardListener topCardListener;
    /**
     * Any adapter change only requests a layout, because onLayout rebuilds every card from the
     * adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The listener of the card on top, or null while there is none. */
    public TopCardListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is unregistered from the old adapter so that adapter's changes no longer
        // re-lay out this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The selected view is always the top card, or null while none is interactive.
        return topCardListener == null ? null : topCardListener.card;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // No views are recycled: each layout drops all cards and calls getView with a null
        // convertView.
        removeAllViewsInLayout();
        // Cleared first so that, with an empty adapter, no listener of a card that is gone stays
        // reachable.
        topCardListener = null;
        int count = adapter == null ? 0 : adapter.getCount();
        int width = right - left;
        int height = bottom - top;
        // Counting down adds the deepest card first. With 5 items, positions 2, 1 and 0 are added
        // in that order, so 0 is drawn on top.
        for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            // addViewInLayout adds the child without requesting another layout, which would
            // otherwise repeat while onLayout runs.
            addViewInLayout(card, -1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
            // Each card is measured exactly to this view's size and placed over all of it.
            card.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            card.layout(0, 0, width, height);
            if (i == 0) {
                topCardListener = new TopCardListener(card, adapter.getItem(0));
                card.setOnTouchListener(topCardListener);
            }
        }
        // This runs on every layout while three or fewer items remain, including zero, so the
        // listener can hear the same count many times.
        if (flingListener != null && count <= MAX_VISIBLE) {
            flingListener.onCardsRunningLow(count);
        }
    }

    /** Moves the top card and flings it off to either side. */
    public class TopCardListener implements OnTouchListener {
        private final View card;
        private final Object data;
        private float downX;
        private boolean moved;

        TopCardListener(View card, Object data) {
            this.card = card;
            this.data = data;
        }

        public void swipeLeft() {
            fling(false);
        }

        public void swipeRight() {
            fling(true);
        }

        private void fling(boolean right) {
            // Cleared before the animation, so getTopCardListener returns null until the next
            // layout and the card takes no more touches.
            topCardListener = null;
            card.setOnTouchListener(null);
            // The target offset is 1.5 view widths, for example 1620 px in a 1080 px view, which
            // moves the card fully off the view even while it is tilted.
            card.animate().translationX(right ? getWidth() * 1.5f : -getWidth() * 1.5f).setDuration(200)
                    .withEndAction(() -> {
                        if (flingListener == null) return;
                        flingListener.removeFirstCard();
                        if (right) {
                            flingListener.onSwipeRight(data);
                        } else {
                            flingListener.onSwipeLeft(data);
                        }
                    });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // dx is measured from the last DOWN in raw screen coordinates, so the card's own
            // translation does not affect it; on the DOWN event itself the value is stale and
            // unused.
            float dx = event.getRawX() - downX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger has gone more than 10 px either way, moved stays true for
                    // the rest of the gesture, so the release can no longer count as a tap.
                    moved |= Math.abs(dx) > 10;
                    card.setTranslationX(dx);
                    // The tilt grows with the drag: a drag of a full width gives 15 degrees.
                    // Math.max(…, 1) avoids dividing by zero before the first layout.
                    card.setRotation(dx / Math.max(getWidth(), 1) * 15f);
                    if (flingListener != null) {
                        // Progress reaches 1 at a third of the width and is capped there. For
                        // example, with a width of 900 and dx of -150, the progress is 0.5 and the
                        // direction is -1.
                        flingListener.onScroll(Math.min(Math.abs(dx) / Math.max(getWidth() / 3f, 1), 1f), Math.signum(dx));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The threshold matches the progress: past a third of the width the card flies
                    // to that side, on CANCEL as well as on UP.
                    if (Math.abs(dx) > getWidth() / 3f) {
                        fling(dx > 0);
                        return true;
                    }
                    // Otherwise the card animates back to rest, and onScroll(0, 0) lets the
                    // listener reset any feedback it was showing.
                    card.animate().translationX(0).rotation(0).setDuration(150);
                    if (flingListener != null) {
                        flingListener.onScroll(0f, 0f);
                    }
                    // Only a real UP with no movement past 10 px counts as a tap; a cancelled
                    // gesture never clicks.
                    if (!moved && itemClickListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        itemClickListener.onItemClick(event, card, data);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
