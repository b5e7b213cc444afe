/*
 * Appends a received message to the chat screen's pending list, then asks the screen to process
 * that list.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

class AddMessageAction(
    private val activity: NewImChatActivity
) : (IMMessage) -> Unit {
    override fun invoke(msg: IMMessage) {
        addMessage(msg)
    }

    private fun addMessage(msg: IMMessage) {
        // A null pendingMessages drops the message, but handling still runs.
        activity.pendingMessages?.add(msg)
        activity.handleIncomingMessages()
    }
}
