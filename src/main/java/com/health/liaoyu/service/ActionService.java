/*
 * Runs one serializable BaseAction taken from the start intent's "action" extra, but only when
 * matchesCondition accepts the current AppInfo. A missing intent, extras or action, or a failed
 * condition, ends the start without running anything. The action gets a callback that stops the
 * service when it reports it is done.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.push.BaseAction;
import com.health.statistics.statistics.AppInfo;

public class ActionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return Service.START_NOT_STICKY;
        }
        BaseAction action = (BaseAction) bundle.getSerializable("action");
        if (action == null) {
            return Service.START_NOT_STICKY;
        }
        if (!action.matchesCondition(AppInfo.get(this))) {
            return Service.START_NOT_STICKY;
        }
        // The callback is set before execute, so an action that finishes inside execute still
        // finds it.
        action.setCallback(new BaseAction.FinishCallback() {
            @Override
            public void onFinished() {
                ActionService.this.stopSelf();
            }
        });
        action.execute(this);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
