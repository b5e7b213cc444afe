/*
 * Confirm-dialog callback that takes no action, so the dialog is not dismissed here.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog

class ConfirmDialogCallback : (ConfirmDialog) -> Unit {
    override fun invoke(dialog: ConfirmDialog) {
        // no operation
    }
}
