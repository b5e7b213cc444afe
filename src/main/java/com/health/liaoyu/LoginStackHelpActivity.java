package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.health.liaoyu.new_liaoyu.AppMainActivity;
import com.health.liaoyu.utils.ActivityStackUtils;
import com.health.liaoyu.utils.AnalyticsUtils;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.DensityUtils;

public class LoginStackHelpActivity extends BaseActivity{
    protected boolean fromStart;

    /**
     * 登录成功后的处理
     */
    protected void onLoginSuccess(){
        launchMainActivity();
    }


    /**
     * Order matters: opens the main screen, applies the transition, updates the activity stack,
     * then finishes this one.
     */
    protected void launchMainActivity(){
        AppPrefs.w0(getApplicationContext());
        Intent intentToMain = new Intent();

        intentToMain.setClass(this, AppMainActivity.class);
        startActivity(intentToMain);
        overridePendingTransition(
                DensityUtils.r(getApplicationContext()),
                DensityUtils.s(getApplicationContext()));
        ActivityStackUtils.b(this);
        AnalyticsUtils.l("KillGuideForNew");
        finish();

    }

    /**
     * Any "com.health.kill_log" broadcast closes this screen. Exceptions thrown by finish are
     * swallowed.
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                finish();
            }catch (Exception e){

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromStart = getIntent().getBooleanExtra("fromStart",false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.kill_log");
        registerReceiver(finishReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The receiver must be unregistered exactly once,
        // or Android reports a leak or throws.
        unregisterReceiver(finishReceiver);
    }
}
