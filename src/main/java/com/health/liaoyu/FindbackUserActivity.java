/*
 * Shows the account recovery layout under a fixed title, set on both the window and tv_title.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Recovers an account whose sign-in was lost, opened from sign-in by account.
 */
public class FindbackUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_user);
        setTitle("找回账号");
        ((TextView) findViewById(R.id.tv_title)).setText("找回账号");
    }
}
