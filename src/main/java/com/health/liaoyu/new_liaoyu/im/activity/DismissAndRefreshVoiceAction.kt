/*
 * Closes a titled dialog, then has the chat screen refresh its voice state.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class DismissAndRefreshVoiceAction(
    private val activity: NewImChatActivity
) : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) {
        dismissAndRefreshVoice(dialog)
    }

    private fun dismissAndRefreshVoice(dialog: BaseTitleDialog) {
        dialog.dismiss()
        // Called only after dismiss has been requested, so the refresh follows the close in call
        // order.
        activity.refreshVoiceState()
    }
}
