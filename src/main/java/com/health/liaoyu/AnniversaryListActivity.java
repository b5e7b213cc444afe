/*
 * Shows the anniversary list layout under a fixed title and keeps the entry tag from the launch
 * intent.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * List of the user's anniversaries and memory days, opened from the birthday home menus ("trace" names the entry).
 */
public class AnniversaryListActivity extends BaseActivity {
    String trace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anniversary_list);
        setTitle("纪念日");
        // Null when the opener sent no "trace" extra.
        trace = getIntent().getStringExtra("trace");
        ((TextView) findViewById(R.id.tv_title)).setText("纪念日");
    }
}
