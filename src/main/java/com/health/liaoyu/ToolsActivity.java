/*
 * Shows the tools screen, setting its layout and the same title on the window and on the layout's
 * title text.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The personal centre's tools page.
 */
public class ToolsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        setTitle("工具");
        ((TextView) findViewById(R.id.tv_title)).setText("工具");
    }
}
