/*
 * Does the same queue-and-process step as adding a message, then scrolls the chat to its newest
 * entry.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

class AddMessageAndRefreshAction(
    private val activity: NewImChatActivity
) : (IMMessage) -> Unit {
    override fun invoke(msg: IMMessage) {
        addMessageAndRefresh(msg)
    }

    private fun addMessageAndRefresh(msg: IMMessage) {
        activity.pendingMessages?.add(msg)
        activity.handleIncomingMessages()
        // The scroll runs even when a null pendingMessages dropped the message.
        activity.scrollToLatestMessage()
    }
}
