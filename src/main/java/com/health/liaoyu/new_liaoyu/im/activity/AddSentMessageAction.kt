/*
 * Adds a just-sent message to the activity's pending list, then has the activity process that list
 * and scroll to the newest message.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

private class AddSentMessageAction(
    private val activity: NewImChatActivity,
) : (IMMessage) -> Unit {
    override fun invoke(msg: IMMessage) {
        addSentMessage(msg)
    }

    private fun addSentMessage(msg: IMMessage) {
        activity.pendingMessages?.add(msg)
        activity.handleIncomingMessages()
        activity.scrollToLatestMessage()
    }
}
