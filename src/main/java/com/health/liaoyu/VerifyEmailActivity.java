/*
 * Shows the e-mail verification screen with its layout and title, and keeps the "type" extra,
 * which is 0 when the caller does not pass it.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Verifies the account's e-mail, opened from account management ("type").
 */
public class VerifyEmailActivity extends BaseActivity {
    int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        setTitle("验证邮箱");
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("验证邮箱");
    }
}
