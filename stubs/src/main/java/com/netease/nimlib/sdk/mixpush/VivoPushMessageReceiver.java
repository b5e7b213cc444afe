package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the NetEase NIM IM SDK (not served): the vivo push receiver; a broadcast carrying "regId" hands it on. */
public class VivoPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("regId");
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
