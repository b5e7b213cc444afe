/*
 * Wraps a cancel callback as a dialog click handler that runs the callback first and then
 * dismisses the dialog it is handed.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class NewImChatCancelDialogCancel(
    private val onCancel: () -> Unit
) : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) {
        onCancel.invoke()
        dialog.dismiss()
    }
}
