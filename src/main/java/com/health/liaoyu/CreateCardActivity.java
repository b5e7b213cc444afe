/*
 * Shows the card-making layout and keeps the card and its two picture extras.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Makes a greeting card from a local card, opened with the card "item", its "picUrl" and "front_pic".
 */
public class CreateCardActivity extends BaseActivity {
    java.io.Serializable item;
    String picUrl;
    String frontpic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        setTitle("制作贺卡");
        // The card is kept as a plain Serializable, and the "front_pic" extra lands in frontpic;
        // missing extras leave nulls.
        item = getIntent().getSerializableExtra("item");
        picUrl = getIntent().getStringExtra("picUrl");
        frontpic = getIntent().getStringExtra("front_pic");
        ((TextView) findViewById(R.id.tv_title)).setText("制作贺卡");
    }
}
