/*
 * Builds a five-tab pager whose titles come from TITLES and whose page count is its length.
 * Positions 0 to 2 become OrderListFragment with the position passed to newInstance; positions 3
 * and 4 become the WeChat sent and received lists. The "r" extra is stored in the static
 * routeParam before the pager is built.
 */
package com.health.liaoyu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.fragement.OrderListFragment;
import com.health.liaoyu.fragement.WeixinOrderReceiveListFragment;
import com.health.liaoyu.fragement.WeixinOrderSendListFragment;

/**
 * The user's shop orders: tabs of all / to pay / to receive orders and the WeChat gifts sent and
 * received, starting at the tab "position". {@link #routeParam} is the "r" it was opened with,
 * which the lists send along; {@link #urlString} keeps the link the sent-gifts list last got.
 */
public class OrderListActivity extends BaseActivity {
    /**
     * Static, so it outlives the activity and is overwritten by each new launch; a null "r" is
     * stored as an empty text.
     */
    public static String routeParam = "";
    public static String urlString = "";

    private static final String[] TITLES = {"全部", "待付款", "待收货", "送出的", "收到的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        String r = getIntent().getStringExtra("r");
        routeParam = r == null ? "" : r;
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tab_layout);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // For example, position 1 gives OrderListFragment.newInstance(1) and position 3
                // gives the sent-gifts list.
                if (position == 3) {
                    return WeixinOrderSendListFragment.newInstance();
                }
                if (position == 4) {
                    return WeixinOrderReceiveListFragment.newInstance();
                }
                return OrderListFragment.newInstance(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        // Tab titles come from getPageTitle, so the adapter must be set before this call.
        tabs.setupWithViewPager(pager);
        // A missing extra opens the first tab, and ViewPager clamps an out-of-range position into
        // 0 to 4.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
