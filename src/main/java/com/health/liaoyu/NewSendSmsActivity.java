/*
 * Lays out the SMS page, titles it on both the window and the layout's title view, and keeps the
 * "uuid" extra, null when the caller passed none, in a field.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Sends a greeting SMS, opened from the SMS list and detail pages ("uuid" of the person).
 */
public class NewSendSmsActivity extends BaseActivity {
    String uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_send_sms);
        setTitle("发送短信");
        uuid = getIntent().getStringExtra("uuid");
        ((TextView) findViewById(R.id.tv_title)).setText("发送短信");
    }
}
