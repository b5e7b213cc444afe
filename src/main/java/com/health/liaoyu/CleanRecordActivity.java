/*
 * Shows the record-clearing layout under a fixed title, set both on the window and on tv_title.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Clears the account's records, opened from account management.
 */
public class CleanRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_record);
        setTitle("清除记录");
        ((TextView) findViewById(R.id.tv_title)).setText("清除记录");
    }
}
