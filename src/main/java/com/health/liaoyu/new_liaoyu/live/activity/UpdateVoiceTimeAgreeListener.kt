/*
 * When the user agrees in the voice tip dialog, the activity starts the voice call.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog

class UpdateVoiceTimeAgreeListener(private val activity: NewLiveActivity) : VoiceTipDialog.AgreeClickListener {
    override fun onAgree() {
        activity.startCallVoice()
    }
}
