/*
 * Shows the withdrawal screen, setting its layout and the same title on the window and on the
 * layout's title text.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Withdraws the wallet's balance, opened from the wallet.
 */
public class WithdrawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setTitle("提现");
        ((TextView) findViewById(R.id.tv_title)).setText("提现");
    }
}
