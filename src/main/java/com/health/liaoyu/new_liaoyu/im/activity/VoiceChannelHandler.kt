/*
 * Forwards a voice channel bean to the chat activity, which opens its call voice dialog with it.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean

/**
 * Handles sending voice channels
 */
class VoiceChannelHandler(
    private val activity: NewImChatActivity
) {
    fun handleVoiceChannel(voiceChannel: VoiceChannelBean) {
        activity.initCallVoiceDialog(voiceChannel)
    }
}
