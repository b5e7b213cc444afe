/*
 * Key-down exit path with the same two steps: leave the channel, then show the live list.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class ExitLiveOnKeyDownAction(private val activity: NewLiveActivity) : Function0<Unit> {
    override fun invoke() {
        LiveManager.getInstance().leaveChannel()
        activity.returnToLiveListNow()
    }
}
