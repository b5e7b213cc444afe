/*
 * Stateless singleton handler that dismisses the given titled dialog and nothing else, matching
 * the plain dismiss callback.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

object DismissTopUpDialogCallback : Function1<BaseTitleDialog, Unit> {
    override fun invoke(dialog: BaseTitleDialog) {
        dismissDialog(dialog)
    }

    private fun dismissDialog(dialog: BaseTitleDialog) {
        dialog.dismiss()
    }
}
