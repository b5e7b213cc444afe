/*
 * Hosts LiveFragment in fl_live_list. Its exitToMainFrame method brings AppMainActivity to the
 * front and closes this screen.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import com.health.liaoyu.fragement.LiveFragment;
import com.health.liaoyu.new_liaoyu.AppMainActivity;

/**
 * The live list screen: holds the LiveFragment (recommended and all rooms); its back key leaves
 * for the main frame.
 */
public class LiveListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legacy_live_list);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_live_list, new LiveFragment())
                    .commit();
        }
    }

    public void exitToMainFrame() {
        Intent intent = new Intent(this, AppMainActivity.class);
        // CLEAR_TOP drops activities above an existing AppMainActivity, and SINGLE_TOP reuses that
        // instance instead of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
