/*
 * Leaves the live channel through the shared manager, then returns the activity to the live list.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class ExitLiveAction(private val activity: NewLiveActivity) : Function0<Unit> {
    override fun invoke() {
        LiveManager.getInstance().leaveChannel()
        activity.returnToLiveListNow()
    }
}
