/*
 * onCreate reads the four launch extras into package-visible fields and titles the page on both
 * the window and the layout's title view.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Chooses the extra service of a gift order, opened from the order page with its "MindServiceInfo", "cityId", "params" and "fromOrder".
 */
public class MindServiceActivity extends BaseActivity {
    java.io.Serializable mindServiceInfo;
    int cityId;
    String params;
    boolean fromOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mind_service);
        setTitle("心意服务");
        mindServiceInfo = getIntent().getSerializableExtra("MindServiceInfo");
        // A missing cityId reads as 0 and a missing fromOrder as false. The serializable info and
        // params stay null when absent.
        cityId = getIntent().getIntExtra("cityId", 0);
        params = getIntent().getStringExtra("params");
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        ((TextView) findViewById(R.id.tv_title)).setText("心意服务");
    }
}
