/*
 * Pager adapter over a fixed list of fragments. Page i shows fragments[i], and its tab title comes
 * from titles[i] when there is one.
 */
package com.health.liaoyu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments; page i reads titles[i] as its tab title (no titles: none shown).
 */
public class TitledFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public TitledFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of titles get no title: 3 fragments with 2 titles leave page 2
        // untitled.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
