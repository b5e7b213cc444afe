/*
 * Base for login screens: it records the "fromStart" extra and finishes when a
 * "com.health.kill_log" broadcast arrives. On login success it marks the guide finished, opens
 * AppMainActivity with the app's transition, finishes the stacked activities, posts
 * "KillGuideForNew" and finishes itself.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.health.liaoyu.new_liaoyu.AppMainActivity;
import com.health.liaoyu.utils.ActivityStackUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.LiveEventHelper;
import com.health.liaoyu.utils.PrefUtils;

public class LoginStackHelpActivity extends BaseActivity{
    protected boolean fromStart;

    /**
     * 登录成功后的处理
     */
    protected void onLoginSuccess(){
        launchMainActivity();
    }


    protected void launchMainActivity(){
        PrefUtils.markGuideFinished(getApplicationContext());
        Intent intentToMain = new Intent();

        intentToMain.setClass(this, AppMainActivity.class);
        startActivity(intentToMain);
        overridePendingTransition(
                CommonUtils.getEnterAnim(getApplicationContext()),
                CommonUtils.getExitAnim(getApplicationContext()));
        // Clears the other activities on the stack so that back from the main screen does not
        // return to login.
        ActivityStackUtils.finishAll(this);
        LiveEventHelper.postKey("KillGuideForNew");
        finish();

    }

    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from finish is caught and ignored.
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
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        registerReceiver(finishReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
