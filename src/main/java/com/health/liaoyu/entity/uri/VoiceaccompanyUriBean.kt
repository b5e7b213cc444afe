/*
 * Starts a voice accompany jump unless already in a voice channel; the jump runs inside
 * DensityUtils.checkBeforeJump's callback.
 */
package com.health.liaoyu.entity.uri

import android.content.Intent

import com.health.liaoyu.MyApplication
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.utils.DensityUtils

class VoiceaccompanyUriBean : BaseUriBean() {
    override fun doHandUri() {
        if (ImChatVoiceManager.isInChannel()) {
            return
        }
        context?.let { itActivity ->
            DensityUtils.checkBeforeJump(itActivity) {
                // Leave the current live room before jumping
                if (MyApplication.instance.isInLive) {
                    // Sent before jumpByUri is called, so the exit request goes out ahead of the
                    // jump.
                    itActivity.sendBroadcast(Intent("com.health.exitlive"))
                }
                DensityUtils.jumpByUri(requestCode, this.context, uri, null, null)
            }
        }
    }
}
