/*
 * Feeds a ViewPager with one WebTabFragment per MainTabEntity, using each entity's title as the
 * page title. The adapter reads the caller's list directly, so its size is the page count.
 */
package com.health.liaoyu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.health.liaoyu.entity.MainTabEntity;
import com.health.liaoyu.fragement.WebTabFragment;

import java.util.ArrayList;

/**
 * The pages of the home tab's header pager: one web tab a tab entity, titled by the entity.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<MainTabEntity> tabs;

    public HomePagerAdapter(FragmentManager manager, ArrayList<MainTabEntity> tabs) {
        // With this behavior only the visible page's fragment is resumed; the others stop at
        // started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return WebTabFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
