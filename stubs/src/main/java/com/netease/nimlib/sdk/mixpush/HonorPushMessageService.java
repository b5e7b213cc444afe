package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the NetEase NIM IM SDK (not served): the Honor push service; a new push token comes to onNewToken. */
public class HonorPushMessageService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
