/*
 * Shows the layout_senderror screen and adds no behaviour beyond inflating it.
 */
package com.health.liaoyu;

import android.os.Bundle;

public class SendErrorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_senderror);
    }
}
