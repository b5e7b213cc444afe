/*
 * Lays out the message centre and sets the same title on the window and on the layout's title
 * view. It keeps the "from" extra, null when absent, in a package-visible field.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Message centre, opened from the personal centre and the Xinyu pages ("from" names the entry).
 */
public class MessageCenterActivity extends BaseActivity {
    String from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitle("消息中心");
        from = getIntent().getStringExtra("from");
        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");
    }
}
