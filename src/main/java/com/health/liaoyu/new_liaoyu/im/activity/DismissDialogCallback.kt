/*
 * Stateless singleton handler that only dismisses the titled dialog it receives, for buttons
 * needing no further action.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

object DismissDialogCallback : Function1<BaseTitleDialog, Unit> {
    override fun invoke(dialog: BaseTitleDialog) {
        dismissDialog(dialog)
    }

    private fun dismissDialog(dialog: BaseTitleDialog) {
        dialog.dismiss()
    }
}
