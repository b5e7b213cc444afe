/*
 * Stops the activity's current voice view animation; does nothing while voiceView is null.
 */
package com.health.liaoyu.new_liaoyu.im.activity

private class StopActivityVoiceAnimation(
    private val activity: NewImChatActivity
) : () -> Unit {
    override fun invoke() {
        activity.voiceView?.stopPlayAnimation()
    }

}
