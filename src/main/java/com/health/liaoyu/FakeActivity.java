package com.health.liaoyu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.CommonUtils;

/**
 * Two-button screen whose left button records a "NO" event keyed by the "type" extra and closes.
 */
public class FakeActivity extends Activity {
    public static int surpriseType = 0;
    public static int a4PageType = 1;
    /**
     * -1 when no "type" extra is given, which matches neither type, so no event is tracked.
     */
    private int type = -1;
    private ImageView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fake);
        type = getIntent().getIntExtra("type", -1);
        picView = findViewById(R.id.pic);
        boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
        // The picture shows only when launched with fromMain true.
        picView.setVisibility(fromMain ? View.VISIBLE : View.GONE);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(type == surpriseType){
                    CommonUtils.trackEvent(getApplicationContext(), "surprise", "NO");
                }else if(type == a4PageType){
                    CommonUtils.trackEvent(getApplicationContext(), "A_4page", "NO");
                }
                finish();
            }
        });

        Button rightButton = (Button) findViewById(R.id.rightButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the exit animation to a fade-out when the activity is destroyed.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Empty override: the back key does nothing, so the screen closes only through the left
     * button.
     */
    @Override
    public void onBackPressed() {

    }
}
