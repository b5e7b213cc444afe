/*
 * Shows the user's SMS lists as three swipeable tabs under an action bar with an up button.
 * onCreate applies the saved theme and reads the callback flag from the intent. It then connects a
 * ViewPager to a TabPageIndicator through a FragmentPagerAdapter, which builds one SmsListFragment
 * per tab from the parallel tabTitles and tabTypes arrays. onResume and onPause report the page to
 * the analytics agent, and onResume also marks the app as being in the foreground.
 */
package com.health.liaoyu;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.SmsListFragment;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

public class FavoriteActivity extends FragmentActivity {

    String pageName = "FavoriteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so that the inflated
        // views pick it up.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favour_sms_layout);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle("收藏夹");
        actionBar.setIcon(R.color.transparent);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This is read before the adapter is created, because each tab fragment receives the flag
        // when it is first built.
        callback = getIntent().getBooleanExtra("callback", false);
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        // Tapping the up arrow closes the screen, but the item still goes to super, so the value
        // reported to VdsAgent and returned is the framework's result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }


    private boolean callback = false;
    /**
     * This count must not exceed the length of tabTitles or tabTypes, because getItem and
     * getPageTitle index both arrays by position.
     */
    private int tabCount = 3;

    private String[] tabTitles = new String[]{
            "收藏短信", "已发短信", "定时短信"
    };

    /**
     * These are the type codes handed to SmsListFragment, paired by index with tabTitles: 1 with
     * the first title, 2 with the second and 3 with the third.
     */
    private int[] tabTypes = new int[]{
            1, 2, 3
    };

    class FavoritePagerAdapter extends FragmentPagerAdapter {

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page's fragment does not exist yet, so
            // the type and callback values are fixed when the fragment is created.
            return SmsListFragment.newInstance(tabTypes[position], callback);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setInBackground(false);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
