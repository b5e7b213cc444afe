package com.health.liaoyu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Service that hands the sync adapter's binder to the system.
 */
public class SyncAccountService extends Service {

    // Storage for an instance of the sync adapter
    private static SyncAdapter syncAdapter;
    // Object to use as a thread-safe lock
    private static final Object syncLock = new Object();
    private String logTag = "AccountSync";

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (syncLock) {
            if (syncAdapter == null) {
                // The application context is used so the static adapter does not keep this service
                // alive.
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    /**
     * Return an object that allows the system to invoke the sync adapter.
     */

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having run first, which the system does before binding.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        VdsAgent.onServiceStart(this, intent, startId);
        super.onStart(intent, startId);
        Log.e(logTag, "onStart: ");
    }
}
