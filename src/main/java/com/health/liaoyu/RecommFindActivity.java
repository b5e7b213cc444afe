/*
 * Shows a back button and a tab bar over a pager of fragments, currently one fragment with one
 * title. onCreate binds the views, then builds the fragment list, pager adapter and tabs.
 * setTabMargins uses reflection on the tab bar's private indicator strip to give each tab equal
 * width and fixed side margins.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.BaseFragment;
import com.health.liaoyu.fragement.ImportAllFragment;
import com.health.liaoyu.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RecommFindActivity extends BaseMainActivity {
    @BindView(R.id.tab_option)
    TabLayout tabOption;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Backs the pager adapter, which reads it for pages and count, so TabPagerAdapter's titles
     * list needs an entry for each fragment.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private int selectedTab = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomm_find);

        ButterKnife.bind(this);
        parseIntentStatistics();
    }

    private void parseIntentStatistics() {
        // Clearing first keeps a repeated call from adding a second fragment.
        fragments.clear();


        fragments.add(new ImportAllFragment());

        // Keeps up to four pages on each side of the current one alive, more than the single page
        // present.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabOption.setupWithViewPager(pager);
        // 25 dp is converted to pixels here, and setTabMargins applies its arguments as pixel
        // margins; at a density of 3 this gives 75 px per side.
        int tabGaping = CommonUtils.dpToPx(this, 25);
        setTabMargins(tabOption, tabGaping, tabGaping);
        // Needs the adapter to have at least one page, since getTabAt returns null for an index
        // past the last tab.
        tabOption.getTabAt(selectedTab).select();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    // Sets equal-width tabs with the given margins by reaching into TabLayout's private indicator strip
    public static void setTabMargins(TabLayout mTabs, int leftDip, int rightDip) {
        // getClass gives the runtime class and getDeclaredField searches only that class, so
        // slidingTabIndicator is found only when the object is exactly a TabLayout; otherwise the
        // method returns without changes.
        Class<?> tabLayout = mTabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTabs = null;
        try {
            llTabs = (LinearLayout) tabStrip.get(mTabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < llTabs.getChildCount(); i++) {
            View child = llTabs.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among the tabs, and the given margins
            // then inset each tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            setupTitles();
        }

        public void setupTitles() {
            titles.clear();
            titles.add("想知道");
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared fragment instances from the activity's list instead of creating
            // new ones.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by page position, in step with the fragments list.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
