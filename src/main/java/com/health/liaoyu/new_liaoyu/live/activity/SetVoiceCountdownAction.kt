/*
 * Forwards each Int it receives straight to LiveManager's setVoiceCountdown, with no checks or
 * conversion.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

internal object SetVoiceCountdownAction : (Int) -> Unit {
    override fun invoke(p1: Int) {
        LiveManager.getInstance().setVoiceCountdown(p1)
    }
}
