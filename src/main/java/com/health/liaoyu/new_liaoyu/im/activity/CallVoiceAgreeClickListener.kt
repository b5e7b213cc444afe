/*
 * Reacts to the voice tip dialog's agree action by starting a voice call in the given chat
 * activity.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog

class CallVoiceAgreeClickListener(
    private val activity: NewImChatActivity) : VoiceTipDialog.AgreeClickListener {
    override fun onAgree() {
        if (ImChatVoiceManager.instance.checkBusy()) return
        // startVoiceCall runs only from the callback given to requestLivePermission, and only when
        // the voice manager is not busy.
        Utils.requestLivePermission(activity) {
            activity.startVoiceCall()
        }
    }
}
