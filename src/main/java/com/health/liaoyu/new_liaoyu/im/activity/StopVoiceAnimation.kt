/*
 * Callback that stops the play animation of the one voice view it was built with.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.im.view.NewImChatVoiceView

private class StopVoiceAnimation(
    private val view: NewImChatVoiceView,
) : () -> Unit {
    override fun invoke() {
        view.stopPlayAnimation()
    }
}
