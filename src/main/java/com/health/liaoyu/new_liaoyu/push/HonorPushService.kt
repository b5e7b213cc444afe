/*
 * Receives Honor push tokens through the NIM mix-push service, but onNewToken does nothing with
 * them.
 */
package com.health.liaoyu.new_liaoyu.push

import com.netease.nimlib.sdk.mixpush.HonorPushMessageService

class HonorPushService : HonorPushMessageService() {

    override fun onNewToken(token: String?) {
    }

}
