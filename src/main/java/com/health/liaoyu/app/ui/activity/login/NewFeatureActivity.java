/*
 * Shows a three-page swipe guide that leads to the main screen from its last page. onCreate builds
 * the page views, hands them to a ViewPager through FeaturePagerAdapter and links a circle
 * indicator whose dot size depends on screen width. The only exit is the button on the last page:
 * it records that the guide was shown, starts AppMainActivity and finishes this activity, while
 * Back and Home key presses are consumed. onResume and onPause report this screen to Umeng
 * analytics.
 */
package com.health.liaoyu.app.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.FeaturePagerAdapter;
import com.health.liaoyu.new_liaoyu.AppMainActivity;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.MyCirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewFeatureActivity extends Activity {

    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    String pageName = "NewFeatureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_new_feature_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        MyCirclePageIndicator indicator = (MyCirclePageIndicator) findViewById(R.id.indicator);
        pageViews = new ArrayList<View>();
        // Each page is inflated separately with no parent, because a View can belong to only one
        // parent and the pager cannot hold one instance twice; the first two pages share a layout
        // and differ only in the background set on the second.
        LinearLayout rootLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_feature_a, null).findViewById(R.id.rootLayout);

        LinearLayout rootLayout2 = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_feature_a, null).findViewById(R.id.rootLayout);

        rootLayout2.setBackgroundResource(R.drawable.new_feature_b);

        // 设置滑至最后一页的视图
        View lastView = getLayoutInflater()
                .inflate(R.layout.layout_feature_b, null);
        View openButton = lastView.findViewById(R.id.open);
        openButton.setVisibility(View.VISIBLE);
        // Reports the visibility change to the GrowingIO agent so its view tracking matches the
        // real state of the button.
        VdsAgent.onSetViewVisibility(openButton, View.VISIBLE);
        lastView.findViewById(R.id.open).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PrefUtils.setFeatureGuideShown(NewFeatureActivity.this);
                        Intent intent = new Intent();
                        intent.setClass(NewFeatureActivity.this, AppMainActivity.class);
                        // SINGLE_TOP reuses an AppMainActivity already on top of the task instead
                        // of stacking a new one, and NO_USER_ACTION keeps this launch from
                        // counting as the user leaving, so onUserLeaveHint is not called; the
                        // guide-shown flag has already been saved above, before finish().
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("position", 2);
                        startActivity(intent);
                        finish();
                    }
                });

        // Insertion order is page order, so the page carrying the exit button must be added last.
        pageViews.add(rootLayout);
        pageViews.add(rootLayout2);
        pageViews.add(lastView);

        // 对滑动切换容器设置内容并展示
        viewPager.setAdapter(new FeaturePagerAdapter(pageViews));
        indicator.setSnap(true);
        // Dot radius follows the display width in pixels: no display gives 4, a screen 640 pixels
        // wide or narrower gives 3, and a 720-pixel screen, for example, gives 6.
        Display dm = getWindowManager().getDefaultDisplay();
        if (null == dm) {
            indicator.setRadius(4);
        } else if (dm.getWidth() <= 640) {
            indicator.setRadius(3);
        } else {
            indicator.setRadius(6);
        }
        indicator.setViewPager(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the key, so Back does not finish the activity and the last-page
        // button stays the only way out.
        if (keyCode == KeyEvent.KEYCODE_HOME) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
