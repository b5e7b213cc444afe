/*
 * Only lays out the page and sets the same title on the window and on the layout's title view; it
 * reads no extras.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * More settings, opened from the about page.
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setTitle("更多");
        ((TextView) findViewById(R.id.tv_title)).setText("更多");
    }
}
