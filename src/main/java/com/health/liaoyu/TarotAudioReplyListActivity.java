/*
 * Shows a screen of three swipeable list tabs, each a CommonListFragment tagged with a type
 * string, plus a back button and a header action. onCreate binds the views. parseIntentStatistics
 * then creates the fragments and attaches TabPagerAdapter to the ViewPager and TabLayout.
 * registerAgoraCallback then replaces each tab with a custom view that carries a red-dot badge.
 * The fragments list is shared state: the adapter reads it for page count and content, and
 * onActivityResult scans it to refresh lists by type, while titles live separately in the adapter
 * and must line up with the fragment order.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.fragement.CommonListFragment;
import com.health.liaoyu.utils.CommonUtils;
import com.kf5.sdk.system.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TarotAudioReplyListActivity extends BaseMainActivity {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_race)
    TextView tv_race;
    /**
     * Assigned in parseIntentStatistics, so setTabBadge works only after onCreate has run.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * Filled once by parseIntentStatistics; the adapter returns these same instances from getItem
     * rather than creating new fragments.
     */
    private List<CommonListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_answer);
        ButterKnife.bind(this);
        parseIntentStatistics();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 refreshes only the "待解" list, matching
        // by the list type string set in parseIntentStatistics.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            for (int i=0; i<fragments.size(); i++) {
                if (fragments.get(i).getType().equals("待解")) {
                    fragments.get(i).onRefresh();
                }
            }
        }
        // Request code 2 refreshes the "向我提问" list the same way; if no fragment has a matching
        // type nothing is refreshed, and any result other than RESULT_OK is ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            for (int i=0; i<fragments.size(); i++) {
                if (fragments.get(i).getType().equals("向我提问")) {
                    fragments.get(i).onRefresh();
                }
            }
        }
    }

    // Builds the three list tabs and wires the header buttons.
    private void parseIntentStatistics() {

        CommonListFragment alumniAudioFragment = new CommonListFragment();
        alumniAudioFragment.setType("待解");

        CommonListFragment alumniDiscussFragment = new CommonListFragment();
        alumniDiscussFragment.setType("向我提问");

        CommonListFragment friendFragment = new CommonListFragment();
        friendFragment.setType("我的解答");

        // Add order fixes tab order and must match loadTitles, since getCount and getItem read this
        // list by position.
        fragments.add(alumniAudioFragment);
        fragments.add(alumniDiscussFragment);
        fragments.add(friendFragment);

        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so it must run before
        // registerAgoraCallback, which walks those tabs.
        tabLayout.setupWithViewPager(viewPager);
        registerAgoraCallback();

        tv_race.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the header action calls requireTokenCredentials; the response's msg
                // value is toasted only when its status value equals the Integer 0, and the start
                // and error callbacks do nothing.
                BirthdayApi.requireTokenCredentials(new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResp response) {
                        if (response.getValue("status").equals(0)) {
                            ToastUtil.showToast(TarotAudioReplyListActivity.this,response.getValue("msg"));
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
            }
        });
        findViewById(com.health.liaoyu.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }


    // Installs the custom tab views and the tab indicator margins.
    private void registerAgoraCallback() {

        // With three fragments this installs custom views for positions 0, 1 and 2.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            pagerAdapter.initTab(i);
        }

        int pad = CommonUtils.dp2px(this, 15);
        CommonUtils.setIndicatorMargin(tabLayout, pad, pad);

    }

    /**
     * Shows or hides the red dot on one tab; position must be an existing tab that initTab has
     * already given a custom view, since that view is read back here.
     */
    public void setTabBadge(int position, boolean badgeVisible) {
        pagerAdapter.updateTabBadge(position, badgeVisible);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by tab position, parallel to the fragments list.
         */
        private ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }

        public void loadTitles() {
            titles.clear();
            titles.add("待解");
            titles.add("向我提问");
            titles.add("我的解答");

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Finds the custom view installed by initTab, sets its title again and switches the red
         * dot between VISIBLE and GONE, reporting each change to VdsAgent.
         */
        public void updateTabBadge(int position, boolean badgeVisible) {

            View view = tabLayout.getTabAt(position).getCustomView();
            TextView tv_tab_text = (TextView) view.findViewById(R.id.tv_tab_text);
            TextView tv_red_point = (TextView) view.findViewById(R.id.tv_red_point);
            tv_tab_text.setText(titles.get(position));


            if (badgeVisible) {
                tv_red_point.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tv_red_point, View.VISIBLE);
            } else {
                tv_red_point.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tv_red_point, View.GONE);
            }
        }

        /**
         * Inflates the tab layout without a parent and installs it as the tab's custom view. Only
         * position 1, the "向我提问" tab, starts with its red dot shown; the other tabs keep the
         * visibility the layout declares.
         */
        public void initTab(int position) {
            View rootView = LayoutInflater.from(TarotAudioReplyListActivity.this).inflate(R.layout.tab_red_point_layout, null);
            tabLayout.getTabAt(position).setCustomView(rootView);
            TextView tv_red_point = (TextView) rootView.findViewById(R.id.tv_red_point);
            TextView tv_tab_text = (TextView) rootView.findViewById(R.id.tv_tab_text);
            tv_tab_text.setText(titles.get(position));


            if (position == 1) {
                tv_red_point.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tv_red_point, View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            // Page count follows the fragments list, not titles, so a fragment added without a
            // matching title would make titles.get fail in initTab.
            return fragments.size();
        }


    }
}
