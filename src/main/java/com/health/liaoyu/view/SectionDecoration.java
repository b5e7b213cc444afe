/*
 * getItemOffsets reserves room above each row that belongs to a section: a title band's height
 * above a section's first row and a divider's height above the others. onDraw paints the band or
 * divider into that room, and onDrawOver paints a sticky band over the top of the list. The
 * provider decides where sections start and what their titles are. A GroupDrawListener takes over
 * both drawing passes while the spacing stays the same.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Groups list rows under section titles: a title band above the first row of each section, a thin
 * divider between the other rows, and, once the list is scrolled, the current section's title kept
 * at the top. The first {@code headerCount} adapter positions (a wrapper's header rows) and as many
 * last ones (its footer rows, unless setFooterCount gives another count) belong to no section.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    public interface SectionTextProvider {
        String getSectionTitle(int position);

        boolean isSectionStart(int position);
    }

    /** Draws the section bands itself, instead of the plain band with the title. */
    public interface GroupDrawListener {
        void onDrawGroups(Canvas canvas, RecyclerView parent, RecyclerView.State state);

        void onDrawStickyGroup(Canvas canvas, RecyclerView parent, RecyclerView.State state);
    }

    /**
     * Space reserved above a row that does not start a section; the divider drawable is painted
     * into it when one is set.
     */
    private int dividerHeight;
    /**
     * Space reserved above a section start and the height of its band; also the height of the
     * sticky band.
     */
    private int sectionHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    /**
     * Horizontal gap between a band's left edge and its title.
     */
    private float textOffset;
    private Drawable dividerDrawable;
    private int headerCount;
    private int footerCount;
    private GroupDrawListener groupDrawListener;
    /**
     * While true the sticky band is not drawn.
     */
    private boolean scrolledToTop = true;
    private SectionTextProvider provider;

    public SectionDecoration(Context context, int dividerHeight, int sectionHeight, int textSize) {
        this.dividerHeight = dividerHeight;
        this.sectionHeight = sectionHeight;
        textPaint.setTextSize(textSize);
        // Title text is grey on a light grey band.
        textPaint.setColor(Color.parseColor("#666666"));
        bandPaint.setColor(Color.parseColor("#F5F5F5"));
    }

    public SectionDecoration(Context context) {
        // Starts with zero heights and zero text size; the setters must supply them before the
        // list is laid out.
        this(context, 0, 0, 0);
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.sectionHeight = headerHeight;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    public void setGroupDrawListener(GroupDrawListener groupDrawListener) {
        this.groupDrawListener = groupDrawListener;
    }

    public void setTextOffset(float textOffset) {
        this.textOffset = textOffset;
    }

    public void setDividerDrawable(Drawable dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        this.footerCount = headerCount;
    }

    public void setScrolledToTop(boolean scrolledToTop) {
        this.scrolledToTop = scrolledToTop;
    }

    public void setSectionTextProvider(SectionTextProvider provider) {
        this.provider = provider;
    }

    private boolean isSectionStart(int position) {
        // Rows before headerCount never start a section, whatever the provider says.
        return provider != null && position >= headerCount && provider.isSectionStart(position);
    }

    private boolean inSection(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 20 adapter rows and header and footer counts of 1, rows 1 to 18 are in sections. A
        // row being removed reports NO_POSITION (-1), which fails the headerCount test when that
        // count is not negative. Without an adapter only the header bound applies.
        return provider != null && position >= headerCount
                && (adapter == null || position < adapter.getItemCount() - footerCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows outside every section keep a zero offset.
        if (!inSection(parent, position)) return;
        // A section's first row gets sectionHeight above it; any other row gets dividerHeight.
        outRect.top = isSectionStart(position) ? sectionHeight : dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (groupDrawListener != null) {
            groupDrawListener.onDrawGroups(c, parent, state);
            // The listener replaces band drawing entirely, while getItemOffsets still reserves the
            // space.
            return;
        }
        int left = parent.getPaddingLeft();
        // Bands span the list between its left and right paddings.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!inSection(parent, position)) continue;
            if (isSectionStart(position)) {
                // The band fills the sectionHeight gap reserved above the child and ends at the
                // child's top edge. The title is requested with the header rows subtracted from
                // the position.
                drawBand(c, left, child.getTop() - sectionHeight, right, child.getTop(), provider.getSectionTitle(position - headerCount));
            } else if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, child.getTop() - dividerHeight, right, child.getTop());
                dividerDrawable.draw(c);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (groupDrawListener != null) {
            groupDrawListener.onDrawStickyGroup(c, parent, state);
            return;
        }
        // Also skipped when no row is laid out, since there is no first child to take a title
        // from.
        if (scrolledToTop || provider == null || parent.getChildCount() == 0) return;
        // The top visible child decides which section's title sticks.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (!inSection(parent, position)) return;
        // Drawn after the rows, so it covers whatever row lies under the top sectionHeight pixels.
        drawBand(c, parent.getPaddingLeft(), 0, parent.getWidth() - parent.getPaddingRight(), sectionHeight,
                provider.getSectionTitle(position - headerCount));
    }

    private void drawBand(Canvas c, int left, int top, int right, int bottom, String title) {
        c.drawRect(left, top, right, bottom, bandPaint);
        // A null title leaves a plain band.
        if (title == null) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: for a band from 0 to 40 with font top -30 and bottom 8, the
        // baseline is 0 + (40 - 8 + 30) / 2 = 31.
        float baseline = top + (bottom - top - fm.bottom - fm.top) / 2f;
        c.drawText(title, left + textOffset, baseline, textPaint);
    }
}
