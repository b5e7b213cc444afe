/*
 * Shows a three-page intro pager before the main screen. The first two pages reuse one layout with
 * different backgrounds, and the last page carries the open button. That button records that the
 * intro has been shown, opens MainFrameActivity at position 2 and finishes. Back is consumed, so
 * the button is the only way out. A circle indicator tracks the pager, with its dot radius chosen
 * from the screen width.
 */
package com.health.liaoyu;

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
import com.health.liaoyu.adapter.FeaturePagerAdapter;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.MyCirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewFeatureActivity extends Activity {

    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    /**
     * Page name reported to the analytics page-end call in onPause.
     */
    String pageName = "NewFeatureActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_feature_layout);
        viewPager = (ViewPager)findViewById(R.id.pager);
        MyCirclePageIndicator indicator = (MyCirclePageIndicator)findViewById(R.id.indicator);
        pageViews = new ArrayList<View>();
        View view = getLayoutInflater()
                .inflate(R.layout.layout_feature_a, null);

        ((LinearLayout)view.findViewById(R.id.rootLayout)).setBackgroundResource(R.drawable.new_feature_a);
        View view1 = getLayoutInflater()
                .inflate(R.layout.layout_feature_a, null);

        ((LinearLayout)view1.findViewById(R.id.rootLayout)).setBackgroundResource(R.drawable.new_feature_b);
        pageViews.add(view);
        pageViews.add(view1);
        View view2 = getLayoutInflater()
                .inflate(R.layout.layout_feature_b, null);
        View openbtn = view2.findViewById(R.id.open);
        openbtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(openbtn, View.VISIBLE);
        // Listener on the same open view that was made visible above.
        view2.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // Marked before the main screen starts, so a later launch can skip the intro.
                PrefUtils.markFeatureShown(NewFeatureActivity.this);

                Intent intent=new Intent();
                intent.setClass(NewFeatureActivity.this, MainFrameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("position", 2);
                startActivity(intent);
                finish();
            }
        });
        pageViews.add(view2);
        FeaturePagerAdapter fAdapter = new FeaturePagerAdapter(pageViews);
        viewPager.setAdapter(fAdapter);
        indicator.setSnap(true);
        // The radius depends on the default display's pixel width: 640 or less gives 3, wider
        // gives 6, and a null display falls back to 4. For example, a 720-pixel-wide screen gets
        // 6.
        Display display = getWindowManager().getDefaultDisplay();
        if (display == null) {
            indicator.setRadius(4.0f);
        } else if (display.getWidth() <= 640) {
            indicator.setRadius(3.0f);
        } else {
            indicator.setRadius(6.0f);
        }
        // Done after setAdapter, so the pager already holds its three pages when the indicator
        // attaches.
        indicator.setViewPager(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back does nothing on this screen.
        if(keyCode==KeyEvent.KEYCODE_HOME){
            return true;
        }
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is resumed and paused together with the activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
