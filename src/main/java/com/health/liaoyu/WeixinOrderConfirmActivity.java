/*
 * Shows the WeChat order screen and keeps its extras. "orderId", "uri" and "DetailUri" are read as
 * strings and "receiver" as whatever Serializable the caller put there; each is null when absent.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Detail of an order sent through WeChat, opened from the order lists with its "orderId", "uri"/"DetailUri" and "receiver".
 */
public class WeixinOrderConfirmActivity extends BaseActivity {
    String orderId;
    String uri;
    String detailUri;
    java.io.Serializable receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_order_confirm);
        setTitle("微信订单");
        orderId = getIntent().getStringExtra("orderId");
        uri = getIntent().getStringExtra("uri");
        // This key is capitalised, unlike the others, so callers must put it as "DetailUri"
        // exactly.
        detailUri = getIntent().getStringExtra("DetailUri");
        receiver = getIntent().getSerializableExtra("receiver");
        ((TextView) findViewById(R.id.tv_title)).setText("微信订单");
    }
}
