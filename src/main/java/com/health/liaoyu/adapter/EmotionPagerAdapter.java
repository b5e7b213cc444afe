/*
 * Serves a fixed list of fragments to a view pager, one page per fragment in list order.
 */
package com.health.liaoyu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the emotion panel, one fragment per emoji set.
 */
public class EmotionPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public EmotionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned each time the pager asks for a position; nothing
        // is built here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
