/*
 * Shows the circle screen with its layout and title, and keeps the "id" and "r" string extras,
 * each null when the caller leaves it out.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A community circle's page, opened from posts with the circle "id" ("r" names the entry).
 */
public class PostCircleActivity extends BaseActivity {
    String id;
    String r;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_circle);
        setTitle("圈子");
        id = getIntent().getStringExtra("id");
        r = getIntent().getStringExtra("r");
        ((TextView) findViewById(R.id.tv_title)).setText("圈子");
    }
}
