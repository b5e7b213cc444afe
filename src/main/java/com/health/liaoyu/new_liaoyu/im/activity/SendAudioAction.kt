/*
 * Sends an audio file with its duration to the current session; the message handed back is queued
 * and the chat scrolls, while Int codes are ignored.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.im.utils.ImSendMsgUtils
import java.io.File

class SendAudioAction(
    private val activity: NewImChatActivity,
    private val file: File,
    private val duration: Long
) : () -> Unit {
    override fun invoke() {
        sendAudio()
    }

    private fun sendAudio() {
        ImSendMsgUtils.instance.sendAudioMessage(
            activity.sessionId, file, duration,
            AddMessageAndRefreshAction(activity),
            IgnoreResultCallback
        )
    }
}
