/*
 * Hooks OPPO app-level data messages into the NIM mix-push service. Each message goes on to the
 * base handler unchanged.
 */
package com.health.liaoyu.new_liaoyu.push

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService

class OppoAppPushMessageServices : OppoAppPushMessageService() {

    override fun processMessage(context: Context, appMessage: DataMessage) {
        super.processMessage(context, appMessage)
    }

}
