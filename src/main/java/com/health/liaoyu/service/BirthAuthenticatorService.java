/*
 * Creates one Authenticator in onCreate and gives its binder to every client that binds, so all
 * account operations go through that single instance. Starting the service only logs.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class BirthAuthenticatorService extends Service {

    private String logTag = "AccountSync";
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(logTag, "onCreate: ");
        authenticator = new Authenticator(this);
    }

    /**
     * When binding to the service, we return an interface to our authenticator
     * for performing authentication operations.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind, so authenticator is set by this point.
        return authenticator.getIBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        VdsAgent.onServiceStart(this, intent, startId);
        super.onStart(intent, startId);
        Log.e(logTag, "onStart: ");
    }

}
