/*
 * Receives a voice channel and hands it to the chat screen's initCallVoiceDialog, behaving the
 * same as VoiceChannelAction2.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean

class VoiceChannelAction(
    private val activity: NewImChatActivity
) : (VoiceChannelBean) -> Unit {
    override fun invoke(channel: VoiceChannelBean) {
        handleVoiceChannel(channel)
    }

    private fun handleVoiceChannel(channel: VoiceChannelBean) {
        activity.initCallVoiceDialog(channel)
    }
}
