/*
 * Confirm handler for a dialog that hangs up the current voice call through the shared voice
 * manager and reports the outcome with a toast.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog

object ConfirmUnmountCallback : Function1<ConfirmDialog, Unit> {
    override fun invoke(dialog: ConfirmDialog) {
        confirmUnmount(dialog)
    }

    private fun confirmUnmount(dialog: ConfirmDialog) {
        ImChatVoiceManager.getInstance().hangUpVoice(ShowMountResultCallback)
    }
}
