/*
 * Shows a titled page of recommended masters. onCreate sets the same title on the window and on
 * the layout's title view, and keeps the "r" extra, null when absent, in a package-visible field.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * List of recommended masters, opened from the message list ("r" names the entry).
 */
public class MasterRecommendListActivity extends BaseActivity {
    String r;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_recommend_list);
        setTitle("推荐咨询师");
        r = getIntent().getStringExtra("r");
        ((TextView) findViewById(R.id.tv_title)).setText("推荐咨询师");
    }
}
