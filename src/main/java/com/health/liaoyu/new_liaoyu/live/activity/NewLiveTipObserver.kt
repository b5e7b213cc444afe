/*
 * Each change has a non-anchor viewer send a type-9 message with the room tips, or an empty string
 * when absent; the emitted value is ignored, so it behaves the same as the other tip observer.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import androidx.lifecycle.Observer
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveSendMsgManager

class NewLiveTipObserver : Observer<String> {
    override fun onChanged(t: String) {
        val liveManager = LiveManager.getInstance()
        if (!liveManager.isAnchor()) {
            LiveSendMsgManager.instance.sendLiveMsg(
                9,
                tips = liveManager.joinLiveBean?.item?.tips ?: ""
            )
        }
    }
}
