/*
 * Copies the seven launch extras into package-visible fields and titles the page on both the
 * window and the layout's title view.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Evaluates an order's item, opened from the order lists with its "orderId", "itemId", "name", "image", "desc", "cityId" and "update".
 */
public class OrderEvaluteActivity extends BaseActivity {
    String orderId;
    String itemId;
    String name;
    String image;
    String desc;
    int cityId;
    boolean update;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evalute);
        setTitle("评价");
        orderId = getIntent().getStringExtra("orderId");
        // itemId is read as a string, so a caller that put it as an int gets null here.
        itemId = getIntent().getStringExtra("itemId");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        desc = getIntent().getStringExtra("desc");
        // Missing cityId and update read as 0 and false.
        cityId = getIntent().getIntExtra("cityId", 0);
        update = getIntent().getBooleanExtra("update", false);
        ((TextView) findViewById(R.id.tv_title)).setText("评价");
    }
}
