/*
 * Adds a received IM message to the activity's pending list, then has the activity handle incoming
 * messages; a null list drops the message.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

class CommitAgoraRtmLogMessageAdder(
    private val activity: NewImChatActivity) : Function1<IMMessage, Unit> {
    override fun invoke(p1: IMMessage) {
        activity.pendingMessages?.add(p1)
        activity.handleIncomingMessages()
    }
}
