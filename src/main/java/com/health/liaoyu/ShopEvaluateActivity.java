/*
 * Shows goods reviews in two swipeable tabs, all reviews and reviews with pictures, for one goods
 * and city id pair. The ids come from intent extras, or from JSON in the intent data's "intent"
 * parameter when a data URI is present. Each tab's fragment reports counts through
 * onTabCountChanged, which posts them to countHandler. The handler rewrites the shared titles list
 * and refreshes the indicator and adapter, so the tab labels show the counts.
 */
package com.health.liaoyu;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.ShopEvaluateFragment;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.MyTabPageIndicator;
import com.health.liaoyu.view.MyViewpager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopEvaluateActivity extends FragmentActivity implements ShopEvaluateFragment.TabCountListener {
    MyTabPageIndicator tabIndicator;
    EvaluatePagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private int goodsId;
    private int cityId;

    /**
     * The indicator must be bound to the pager after the adapter is set, since it reads titles
     * from that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caketips_layout);

        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(R.color.transparent);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("商品评价");
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        goodsId = intent.getIntExtra("goodsId", 0);
        cityId = intent.getIntExtra("cityId", 0);
        Uri uri = getIntent().getData();
        // When the URI parses, optInt returns 0 for a missing key, so the JSON values replace the
        // extras even when they are absent. If decoding or parsing throws, the extra values are
        // kept.
        if (uri != null) {
            String qIntent = uri.getQueryParameter("intent");
            try {
                qIntent = URLDecoder.decode(qIntent, "utf-8");
                JSONObject obj = new JSONObject(qIntent);
                goodsId = obj.optInt("goodsId");
                cityId = obj.optInt("cityId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tabIndicator = ((MyTabPageIndicator) findViewById(R.id.indicator));
        MyViewpager pager = (MyViewpager) findViewById(R.id.pager);
        // Titles and fragments are added in the same order, so index 0 is the all-reviews tab and
        // index 1 the picture tab; countHandler writes titles by these indexes.
        titles.add("全部");
        titles.add("有图");

        fragments.add(ShopEvaluateFragment.newInstance(0, goodsId, cityId));
        fragments.add(ShopEvaluateFragment.newInstance(1, goodsId, cityId));

        pagerAdapter = new EvaluatePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("shopItemDetail_varbalizeFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("shopItemDetail_varbalizeFragment");
    }

    /**
     * Counts are sent through a Handler instead of changing the views here, so the title update
     * runs on the thread that created the handler.
     */
    @Override
    public void onTabCountChanged(int prep, int complete) {
        Message msg = countHandler.obtainMessage();
        msg.arg1 = prep;
        msg.arg2 = complete;
        countHandler.sendMessage(msg);

    }

    /**
     * Created with no Looper argument while the activity is being built, so it runs on the main
     * thread. A count of 0 leaves the bare label, and 12 for the first tab gives "全部12".
     */
    private Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tab1 = msg.arg1;
            int tab2 = msg.arg2;
            titles.set(0, tab1 > 0 ? "全部" + tab1 : "全部");
            titles.set(1, tab2 > 0 ? "有图" + tab2 : "有图");
            if (tabIndicator != null) {
                tabIndicator.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Home finishes the activity and then still falls through to the superclass handler and
        // the click tracking.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new java.lang.Boolean(onOptionsItemSelected));
        return onOptionsItemSelected;
    }

    public class EvaluatePagerAdapter extends FragmentPagerAdapter {

        public EvaluatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
