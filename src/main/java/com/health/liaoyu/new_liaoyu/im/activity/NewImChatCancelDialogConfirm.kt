/*
 * Wraps a confirm callback as a dialog click handler: the callback runs before the dialog it is
 * handed is dismissed.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class NewImChatCancelDialogConfirm(
    private val onConfirm: () -> Unit
) : (BaseTitleDialog) -> Unit {

    override fun invoke(dialog: BaseTitleDialog) {
        onConfirm.invoke()
        dialog.dismiss()
    }
}
