/*
 * Pages are built lazily by a PagerAdapter, each one a four-column GridView with its own cell
 * adapter that reads a slice of the shared item list by offset. Both adapters read that list
 * directly, so changes show only after setData. A click's position within a page is turned into an
 * index in the whole list before it reaches the listener.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.health.liaoyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of items split into pages of {@link #PAGE_SIZE} (four columns, two rows) that the user
 * swipes through; each item draws itself into the cell through {@link GridItem}.
 */
public class PageGridView extends ViewPager {
    /**
     * Number of items per page; the pager's page count and each page's offset are derived from it.
     */
    public static final int PAGE_SIZE = 8;

    public interface GridItem {
        String getItemName();

        void setIcon(Context ctx, ImageView icon);

        /**
         * Lets each item fill the rest of the inflated cell itself; it is called after setIcon for
         * the same cell.
         */
        void setItemView(View rootView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Shared by both adapters and replaced only through setData.
     */
    private final List<GridItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PageGridView(@NonNull Context context) {
        this(context, null);
    }

    public PageGridView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the items; the page shown stays where it was when it still exists. */
    public void setData(List<? extends GridItem> data) {
        // setAdapter below resets the pager to page 0, so the current page is saved first in order
        // to restore it.
        int current = getCurrentItem();
        items.clear();
        if (data != null) items.addAll(data);
        setAdapter(new Pages());
        // With 17 items there are 3 pages, so a saved page 2 is restored. If the data shrinks to 8
        // items (1 page) the pager stays on page 0. With no items the count is 0 and nothing is
        // restored.
        if (current < getAdapter().getCount()) setCurrentItem(current, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            // Ceiling division: 17 items gives (17 + 7) / 8 = 3 pages, 16 items gives 2, and 0
            // items gives none.
            return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key returned from instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            GridView grid = new GridView(container.getContext());
            grid.setNumColumns(4);
            grid.setAdapter(new Cells(page * PAGE_SIZE));
            grid.setOnItemClickListener((parent, view, position, id) -> {
                // Turns the cell position into a list index: cell 3 on page 2 is item 2 * 8 + 3 =
                // 19.
                if (listener != null) listener.onItemClick(page * PAGE_SIZE + position);
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the grid the pager released; a new grid is built if that page comes back.
            container.removeView((View) object);
        }
    }

    private class Cells extends BaseAdapter {
        /**
         * Index in the list of this page's first cell.
         */
        private final int first;

        Cells(int first) {
            this.first = first;
        }

        @Override
        public int getCount() {
            // The last page holds the remainder: with 17 items, page 2 starts at 16 and has min(8,
            // 1) = 1 cell.
            return Math.min(PAGE_SIZE, items.size() - first);
        }

        @Override
        public Object getItem(int position) {
            return items.get(first + position);
        }

        @Override
        public long getItemId(int position) {
            return first + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when GridView offers one, so setIcon and setItemView must
            // reset anything a previous item set on it.
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_grid, parent, false);
            GridItem item = items.get(first + position);
            item.setIcon(parent.getContext(), cell.findViewById(R.id.grid_item_icon));
            // The icon view, found by grid_item_icon, is handed to the item first; then the item
            // fills the rest of the cell.
            item.setItemView(cell);
            return cell;
        }
    }
}
