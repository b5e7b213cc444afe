/*
 * Pages through a list of ready-made grids: instantiateItem adds the grid at a position to the
 * pager and returns it as its key, and destroyItem removes it again.
 */
package com.health.liaoyu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of one emoji set, each a grid of emoji.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private final List<GridView> pages;

    public EmojiPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the grid itself, so a view matches only its own page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
