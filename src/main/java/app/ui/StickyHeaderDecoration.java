/*
 * Draws section headers for a RecyclerView list. getItemOffsets reserves a headerHeight gap above
 * header items and an itemOffset gap above the rest. onDraw paints headers into those gaps.
 * onDrawOver pins a header at the top for the first visible item and pushes it up as the next
 * header arrives. The last trailingCount items get neither offsets nor headers. A non-null
 * HeaderDrawer replaces both built-in drawing passes. Header text holds a title and a subtitle
 * separated by a space, drawn on two lines.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.R;

/**
 * 吸顶header
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private int itemOffset = 0;
    private int headerHeight = -1;
    private float textSize = -1;
    private float textOffset;
    private boolean hideSticky = false;
    private Context context;
    private Paint backgroundPaint;
    private TextPaint titlePaint, subtitlePaint;
    private Paint.FontMetrics fontMetrics;
    private HeaderDrawer drawer;
    private HeaderProvider headerProvider;
    private int trailingCount;
    private Drawable divider;

    /**
     * The header is at least as tall as the text size. For example, headerHeight 20 with textSize
     * 36 gives 36.
     */
    public StickyHeaderDecoration(Context context, int itemOffset, int headerHeight, float textSize) {
        super();
        this.itemOffset = itemOffset;
        this.headerHeight = headerHeight;
        this.textSize = textSize;
        this.context = context;
        this.headerHeight = (int) Math.max(headerHeight, textSize);
        initPaints();
    }

    /**
     * With a divider set, the background starts lower by the divider's intrinsic height, leaving
     * that top strip unpainted.
     */
    private void drawHeader(Canvas c, String text, int left, int viewTop, int right, int top) {
        if (divider == null) {
            c.drawRect(left, viewTop, right, top, backgroundPaint);
        } else {
            c.drawRect(left, viewTop + divider.getIntrinsicHeight(), right, top, backgroundPaint);
        }

        drawHeaderText(c, text, left, viewTop, right, top);
    }

    /**
     * Baselines sit at three quarters and one quarter up from the bottom, each lowered by a
     * quarter of the text height. The division is integer: headerHeight 90 gives 90/4*3 = 66, so
     * the title baseline is at bottom - 66 + textHeight/4. Non-empty text needs a second
     * space-separated word for the subtitle.
     */
    private void drawHeaderText(Canvas c, String text, int left, int top, int right, int bottom) {
        float x = left + textOffset;
        float y = fontMetrics.descent;

        if (text.length() > 0) {
            String[] textArr = text.split(" ");
            c.drawText(textArr[0], x, bottom - headerHeight / 4 * 3 + (float) getTextHeight() / 4, titlePaint);
            c.drawText(textArr[1], x, bottom - headerHeight / 4 + (float) getTextHeight() / 4, subtitlePaint);
        }
    }

    /**
     * fontMetrics holds the subtitle paint's metrics, because initPaints assigns it last.
     */
    private double getTextHeight() {
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    private void initPaints() {
        titlePaint = new TextPaint();
        titlePaint.setColor(context.getResources().getColor(R.color.color_333333));
        // The title is drawn 10 units larger than the subtitle.
        titlePaint.setTextSize(textSize + 10);
        fontMetrics = titlePaint.getFontMetrics();

        subtitlePaint = new TextPaint();
        subtitlePaint.setColor(context.getResources().getColor(R.color.color_666666));
        subtitlePaint.setTextSize(textSize);
        fontMetrics = subtitlePaint.getFontMetrics();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.dc));
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public void setHideSticky(boolean hideSticky) {
        this.hideSticky = hideSticky;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state
    ) {
        // The superclass zeroes outRect first, so trailing items end up with no top gap at all.
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (pos < state.getItemCount() - trailingCount) {
            if (headerProvider != null && headerProvider.isHeader(pos)) {
                outRect.top = headerHeight;
            } else {
                outRect.top = itemOffset;
            }
        }
    }

    public void setTrailingCount(int trailingCount) {
        this.trailingCount = trailingCount;
    }

    public void setTextOffset(float textOffset) {
        this.textOffset = textOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (drawer == null) {
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                int right = parent.getWidth() - parent.getPaddingRight();

                if (headerProvider == null || position >= state.getItemCount() - trailingCount) {
                    continue;
                }

                // The provider is asked for text at two below the adapter position, while isHeader
                // uses the position itself.
                String headerTitle = headerProvider.getHeaderText(position - 2);

                if (headerTitle != null) {
                    int left = parent.getPaddingLeft();
                    int top = view.getTop();
                    int viewTop = view.getTop() - headerHeight;

                    if (headerProvider.isHeader(position)) {
                        // The first child only gets a plain background, because onDrawOver paints
                        // the sticky header over that spot.
                        if (i != 0) {
                            drawHeader(c, headerTitle, left, viewTop, right, top);
                        } else {
                            c.drawRect(left, viewTop, right, top, backgroundPaint);
                        }
                    }
                }
            }
        } else {
            drawer.drawHeaders(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        if (drawer == null) {
            View view = parent.getChildAt(0);
            if (view == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);

            // Requires a next item before the trailing ones, since the push-up check inspects
            // position + 1.
            if (headerProvider == null || position + 1 >= state.getItemCount() - trailingCount) {
                return;
            }

            String headerTitle = headerProvider.getHeaderText(position - 2);

            if (headerTitle == null) {
                return;
            }

            // When the next item is a header and the first view's bottom rises into the header
            // band, the sticky header is clipped to end at that bottom. Its text, laid out from
            // the bottom, then slides up with it. With headerHeight 90 and bottom 40, the band
            // spans 0 to 40.
            if (view.getBottom() <= headerHeight && headerProvider.isHeader(position + 1)) {
                drawHeader(c, headerTitle, left, 0, right, view.getBottom());
            } else if (!hideSticky) {
                drawHeader(c, headerTitle, left, view.getTop(), right, headerHeight);
            }
        } else {
            drawer.drawOverHeaders(c, parent, state);
        }
    }

    public interface HeaderProvider {
        String getHeaderText(int position);

        boolean isHeader(int position);
    }

    public interface HeaderDrawer {
        void drawHeaders(Canvas c, RecyclerView parent, RecyclerView.State state);

        void drawOverHeaders(Canvas c, RecyclerView parent, RecyclerView.State state);
    }
}
