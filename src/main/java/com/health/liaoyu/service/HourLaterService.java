/*
 * While running, it checks on every minute tick whether now is more than 3600 seconds away, in
 * either direction, from PrefUtils.getLastActiveTime. When it is, it opens MainFrameActivity in a
 * new task and stops itself. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.utils.PrefUtils;

public class HourLaterService extends Service {
    public HourLaterService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // START_STICKY recreates the service after it is killed, and onCreate then registers the
        // tick receiver again.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);

            long nowTime = System.currentTimeMillis() / 1000;

            long lastTime = PrefUtils.getLastActiveTime();

            // nowTime is in seconds. Math.abs makes the check also fire when the clock jumped back
            // by more than an hour.
            if (Math.abs(nowTime - lastTime) > 3600) {
                jumpToMainFrame();
            }
        }
    };

    private void jumpToMainFrame() {
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // stopSelf leads to onDestroy, which unregisters the receiver so no more jumps happen.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeTickReceiver);
    }
}
