/*
 * Sets up the shop picker with its layout and title. It keeps the order's "cityId", "goodsId" and
 * "unitId" extras (each 0 when absent) and the "groupId" string (null when absent).
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Picks the pick-up shop of an order's goods, opened from the order page with its "cityId", "goodsId", "unitId" and "groupId".
 */
public class PickShopActivity extends BaseActivity {
    int cityId;
    int goodsId;
    int unitId;
    String groupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_shop);
        setTitle("选择门店");
        cityId = getIntent().getIntExtra("cityId", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        unitId = getIntent().getIntExtra("unitId", 0);
        // groupId is read as a string, unlike the three int ids above.
        groupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.tv_title)).setText("选择门店");
    }
}
