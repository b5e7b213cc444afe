/*
 * onCreate copies the launch extras into package-visible fields and titles the page on both the
 * window and the layout's title view.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Order detail and confirmation, opened from the order lists, the order page and the e-card page with the "orderId" (and "uri", "receiver", "price", "cityId" where known).
 */
public class OrderConfirmActivity extends BaseActivity {
    String orderId;
    String uri;
    String detailUri;
    String price;
    int cityId;
    boolean fromOrder;
    java.io.Serializable receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        setTitle("订单详情");
        orderId = getIntent().getStringExtra("orderId");
        uri = getIntent().getStringExtra("uri");
        // This key is "DetailUri" with capitals, unlike the lowercase keys around it, so callers
        // must match it exactly.
        detailUri = getIntent().getStringExtra("DetailUri");
        price = getIntent().getStringExtra("price");
        // Absent extras leave cityId 0, fromOrder false and the other fields null.
        cityId = getIntent().getIntExtra("cityId", 0);
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        receiver = getIntent().getSerializableExtra("receiver");
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
    }
}
