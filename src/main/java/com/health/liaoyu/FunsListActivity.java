/*
 * Shows a two-tab pager of FollowingFragment pages, one created with true and one with false,
 * titled "关注" and "粉丝". The "position" extra chooses the tab shown first. The back icon finishes
 * the activity through the @OnClick binding.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.fragement.FollowingFragment;

import java.util.ArrayList;

public class FunsListActivity extends BaseFragmentActivity {
    TabLayout tabLayout;
    ImageView backButton;
    ViewPager viewPager;

    @OnClick(R.id.iv_back)
    public void dofinish() {
        finish();
    }

    /**
     * Shared with the inner adapter; list order defines tab order, index 0 built with true and
     * index 1 with false.
     */
    ArrayList<FollowingFragment> fragments = new ArrayList<>();
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funslist_layout);
        ButterKnife.bind(this);
        // Defaults to tab 0 when the extra is absent; the value is applied after the adapter is
        // attached.
        position = getIntent().getIntExtra("position", 0);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(com.health.liaoyu.R.id.iv_back);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        FollowingFragment followingFragment = FollowingFragment
                .newInstance(true);
        fragments.add(followingFragment);
        FollowingFragment followerFragment = FollowingFragment
                .newInstance(false);
        fragments.add(followerFragment);
        FunsPagerAdapter funsPagerAdapter = new FunsPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(funsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(position);
    }

    /**
     * An inner class so it can read the activity's fragments list; getCount follows that list.
     */
    public class FunsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public FunsPagerAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }

        public void loadTitles() {
            titles.clear();
            titles.add("关注");
            titles.add("粉丝");
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles hold exactly two entries matching the two fragments. A third fragment without
            // a title would throw here.
            return titles.get(position);
        }
    }
}
