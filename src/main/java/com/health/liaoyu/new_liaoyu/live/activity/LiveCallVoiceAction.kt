/*
 * Starts a voice call with the anchor: asks the user manager for voice on the offered channel, and
 * on success stores the channel and countdown in the shared live manager, records the caller's id,
 * sends the anchor a type-6 message with the caller's avatar and channel, then starts the voice
 * timer, the status display, the countdown and the send timer. On error it sends the anchor a
 * type-7 message and reports error code 12 for the current channel.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveOpenVoice
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveSendMsgManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveUserManager
import com.health.liaoyu.new_liaoyu.utils.SpHelper

class LiveCallVoiceAction(
    private val liveOpenVoice: LiveOpenVoice,
    private val activity: NewLiveActivity
) : Function0<Unit> {
    override fun invoke() {
        LiveUserManager.instance.requestVoice(
            liveOpenVoice.channel,
            onResult = {
                LiveManager.getInstance().apply {
                    // Set before the avatar message, which reads manager.channel back as its
                    // channel.
                    setChannel(liveOpenVoice.channel)
                    setVoiceCountdown(liveOpenVoice.time)
                    onVolumeChanged(liveOpenVoice.time)

                    SpHelper.getInstance().getWithCallback(
                        "UserId",
                        0
                    ) {
                        // The stored id defaults to 0 when absent.
                        LiveManager.getInstance().setLmId(it as Int?)
                    }

                    SpHelper.getInstance()
                        .getWithCallback("UserAvatar", "") { avatar ->
                            LiveSendMsgManager.instance.apply {
                                val manager = LiveManager.getInstance()
                                // An avatar that is not a String is sent as null.
                                sendLiveMsgText(
                                    6,
                                    targetUid = manager.anchorUid,
                                    lmAvatar = avatar as? String,
                                    lmChannel = manager.channel,
                                ) {
                                }
                            }
                        }

                    startVoiceTimer()

                    activity.showCallStatus()
                    startVoiceCountdown()
                    startSendTimer()
                }
            },
            onError = {
                LiveSendMsgManager.instance.apply {
                    sendLiveMsg(
                        7,
                        LiveManager.getInstance().anchorUid
                    )
                }
                LiveUserManager.instance.apply {
                    // Nothing is reported if the manager holds no channel.
                    LiveManager.getInstance().channel?.let { channel ->
                        reportVoiceError(channel, 12, it)
                    }
                }
            }
        )
    }
}
