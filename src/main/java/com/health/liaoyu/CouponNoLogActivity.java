/*
 * Shows the signed-out coupons layout under a fixed title and keeps the entry tag.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Coupons page for a user who is not signed in, opened from the personal centre ("r" names the entry).
 */
public class CouponNoLogActivity extends BaseActivity {
    String r;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_no_log);
        setTitle("优惠券");
        // Null when the opener sent no "r".
        r = getIntent().getStringExtra("r");
        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
    }
}
