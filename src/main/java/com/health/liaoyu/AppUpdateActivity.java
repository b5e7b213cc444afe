/*
 * Shows the update layout under a fixed title. downloadProgress is static and volatile, so a write
 * from a downloading thread is seen by readers on other threads without locking; it starts at 0.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * New-version prompt, opened by the main frame and the about page when a newer version is out.
 */
public class AppUpdateActivity extends BaseActivity {

    /** Download progress of the update in percent, shown by service.VersionService's notification. */
    public static volatile int downloadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        setTitle("版本更新");
        ((TextView) findViewById(R.id.tv_title)).setText("版本更新");
    }
}
