/*
 * Lays out the chat settings page and sets the same title on the window and on the layout's title
 * view; it reads no extras and wires no controls.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Chat settings with a master, opened from the movement feed.
 */
public class OPPOMasterChattingSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_p_p_o_master_chatting_set);
        setTitle("聊天设置");
        ((TextView) findViewById(R.id.tv_title)).setText("聊天设置");
    }
}
