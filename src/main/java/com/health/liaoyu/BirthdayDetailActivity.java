/*
 * Shows the birthday detail layout and keeps the launch extras for the person, the list type and
 * the entry tag.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A person's birthday detail, opened from the birthday lists with the person's "uuid" (empty for the user) and "type"; RESULT_OK tells the opener to reload.
 */
public class BirthdayDetailActivity extends BaseActivity {
    String uuid;
    int type;
    String r;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_detail);
        setTitle("生日详情");
        uuid = getIntent().getStringExtra("uuid");
        // Type defaults to 0 when the opener sent none; uuid and r are null in that case.
        type = getIntent().getIntExtra("type", 0);
        r = getIntent().getStringExtra("r");
        ((TextView) findViewById(R.id.tv_title)).setText("生日详情");
    }
}
