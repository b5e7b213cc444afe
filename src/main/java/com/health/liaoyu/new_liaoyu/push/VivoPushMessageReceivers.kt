/*
 * Receives vivo regIds through the NIM mix-push receiver. It does not upload them, unlike the vivo
 * flow in PushHelper.
 */
package com.health.liaoyu.new_liaoyu.push

import android.content.Context
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver

class VivoPushMessageReceivers : VivoPushMessageReceiver() {

    override fun onReceiveRegId(context: Context, regId: String) {
        regId.length
    }

}
