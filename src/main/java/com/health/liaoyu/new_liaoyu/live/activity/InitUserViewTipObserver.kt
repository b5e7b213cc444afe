/*
 * Observer that, on each emitted string, has a non-anchor viewer send a type-9 live message
 * carrying the joined room's tips; the emitted value itself is not used.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import androidx.lifecycle.Observer
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveSendMsgManager

class InitUserViewTipObserver : Observer<String> {
    override fun onChanged(t: String) {
        val liveManager = LiveManager.getInstance()
        // Anchors send nothing here.
        if (!liveManager.isAnchor()) {
            LiveSendMsgManager.instance.apply {
                // A missing bean, item or tips value falls back to an empty string.
                sendLiveMsg(
                    9,
                    tips = liveManager.joinLiveBean?.item?.tips ?: ""
                )
            }
        }
    }
}
