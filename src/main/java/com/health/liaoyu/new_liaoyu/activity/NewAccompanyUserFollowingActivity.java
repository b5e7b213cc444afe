/*
 * Shows one user's follow list. onCreate binds the views, builds a cache key from an "r" value
 * found in the intent extras, the intent JSON or the data URI, reads the user id from the "uid"
 * extra, and then setupViewPager puts one NewUserFocusFragment for that user into the ViewPager.
 * The pager adapter reads the activity's fragments list, so the list has to be filled before an
 * adapter is set. The tab bar shows only when useTabs is true; otherwise it is hidden and the
 * empty text shows.
 */
package com.health.liaoyu.new_liaoyu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.fragment.BaseFragment;
import com.health.liaoyu.utils.DensityUtils;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewAccompanyUserFollowingActivity extends BaseActivity {
    private boolean useTabs = false;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView emptyView;
    ImageView backButton;

    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private String cacheKey = "accompanyHistory";
    private int userId;

    private void initialize() {
        setupViewPager();
    }

    // Gives every tab an equal share of the width and the given margins, via reflection on the tab strip.
    public static void setTabMargins(TabLayout tabLayout, int leftMargin, int rightMargin) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Looks up the private tab strip by field name; if TabLayout has no field by that
            // name, the method returns without changing anything.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip==null)
            return;

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly, so three tabs each get a third of the
            // width less their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    private void setupViewPager() {
        fragments.clear();
        useTabs = false;
        NewUserFocusFragment focusFragment = new NewUserFocusFragment();
        fragments.add(focusFragment);
        // The id is set before any adapter exists, so the fragment already has it when the pager
        // creates it and it starts loading.
        focusFragment.setUserId(userId);

        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new NewAccompanyUserFollowingActivity.FollowingPagerAdapter(getSupportFragmentManager()));

        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new NewAccompanyUserFollowingActivity.FollowingPagerAdapter(getSupportFragmentManager()));

        if (useTabs) {
            tabLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            tabLayout.setupWithViewPager(viewPager);
            // 25 dp converted to pixels, used for both the left and the right margin.
            int leftMargin = DensityUtils.dpToPx(this,25);
            setTabMargins(tabLayout,leftMargin,leftMargin);
        } else {
            tabLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAccompanyUserFollowingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_focus);

        emptyView = (TextView) findViewById(R.id.text_empty);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        backButton = (ImageView) findViewById(R.id.backButton);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
                // The extra is prefixed first; an "r" in the intent JSON or, failing that, in the
                // data URI is prefixed in front of it, so extra "a" with URI "b" gives
                // "b_a_accompanyHistory".
                cacheKey = getIntent().getStringExtra("r") + "_" + cacheKey;
            }
            JSONObject jsonObject = getIntentJson();
            if (jsonObject != null && jsonObject.has("r")) {
                cacheKey = jsonObject.optString("r") + "_" + cacheKey;
            } else {
                Uri uri = getIntent().getData();
                if (uri != null && uri.getQueryParameter("r") != null) {
                    cacheKey = uri.getQueryParameter("r") + "_" + cacheKey;
                }
            }

            // 0 when the intent has no "uid" extra.
            userId = getIntent().getIntExtra("uid", 0);
        }

        initialize();

    }

    @Override
    public JSONObject getIntentJson() {
        // Reads the "intent" query parameter of the data URI, decodes it as UTF-8 and parses it as
        // JSON; no URI gives null, and any failure, a missing parameter included, is caught and
        // gives null.
        JSONObject object = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intentString = uri.getQueryParameter("intent");
            String json = null;
            try {
                json = URLDecoder.decode(intentString, "utf-8");
                object = new JSONObject(json);
            } catch (Exception e) {
                object = null;
            }
        }
        return object;
    }

    public class FollowingPagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount follows the fragments list, not these titles, so the titles must cover every
         * fragment index.
         */
        private ArrayList<String> titles = new ArrayList<>();

        public FollowingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            loadTitles();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragment already built in setupViewPager instead of creating a new
            // one.
            return fragments.get(position);
        }

        public void loadTitles() {
            titles.clear();
            titles.add("我关注的");
            titles.add("关注我的");
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
