/*
 * Shows the coupon lists as three tabs over one ViewPager, each tab a CouponFragment chosen by
 * index.
 */
package com.health.liaoyu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.fragement.CouponFragment;

/**
 * The user's coupons (usable / used / expired, or the e-cards when opened with "isEcard");
 * {@link #referralCode} is the code the page was opened with, which the lists send along.
 */
public class CouponsActivity extends BaseActivity {
    /**
     * Static, so every reader sees the value set by the page opened most recently.
     */
    public static String referralCode = "";

    private static final String[] TITLES = {"可使用", "已使用", "已过期"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        String code = getIntent().getStringExtra("referralCode");
        // Reset to empty when no code was sent, so an earlier page's code does not carry over.
        referralCode = code == null ? "" : code;
        final boolean ecard = getIntent().getBooleanExtra("isEcard", false);
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tab_layout);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // E-card mode shifts the index by TITLES.length, so the second tab becomes index 4
                // instead of 1.
                return CouponFragment.newInstance(ecard ? position + TITLES.length : position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public int getCount() {
                // Tab count and titles both come from TITLES, so adding a title adds a tab and
                // moves the e-card offset.
                return TITLES.length;
            }
        });
        tabs.setupWithViewPager(pager);
    }
}
