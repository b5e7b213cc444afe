/*
 * Sets up the consignee picker with its layout and title. It keeps the "goodsId" and "consigneeId"
 * extras, each 0 when the caller leaves it out.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Picks the consignee of a shop order, opened from the order page ("pickConsignee", "global", "withoutFare", "goodsId", "consigneeId").
 */
public class PickConsigneeActivity extends BaseActivity {
    int goodsId;
    int consigneeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_consignee);
        setTitle("选择收货人");
        goodsId = getIntent().getIntExtra("goodsId", 0);
        consigneeId = getIntent().getIntExtra("consigneeId", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("选择收货人");
    }
}
