/*
 * Shows the app recommendation layout under a fixed title, set on both the window and tv_title.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Recommended apps page, opened from the about page.
 */
public class AppRecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);
        setTitle("应用推荐");
        ((TextView) findViewById(R.id.tv_title)).setText("应用推荐");
    }
}
