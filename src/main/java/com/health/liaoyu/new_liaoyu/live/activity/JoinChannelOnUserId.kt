/*
 * Joins the channel with the room token, the manager's session id and the given user id.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class JoinChannelOnUserId : Function1<Any?, Unit> {
    override fun invoke(userId: Any?) {
        LiveManager.getInstance().apply {
            // A user id that is not an Int is passed as null.
            joinChannel(joinLiveBean?.item?.token, sessionId, userId as? Int)
        }
    }
}
