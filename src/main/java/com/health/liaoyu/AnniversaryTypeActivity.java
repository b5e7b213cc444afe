/*
 * Shows the anniversary type layout, with its title set on both the window and the layout's
 * tv_title view.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Picks the kind of anniversary to add, opened from the add page.
 */
public class AnniversaryTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anniversary_type);
        setTitle("纪念日类型");
        ((TextView) findViewById(R.id.tv_title)).setText("纪念日类型");
    }
}
