/*
 * Singleton confirm-dialog handler that does nothing with its dialog, filling a handler slot with
 * no effect.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog

object IgnoreConfirmCallback : Function1<ConfirmDialog, Unit> {
    override fun invoke(dialog: ConfirmDialog) {
        ignoreConfirm(dialog)
    }

    private fun ignoreConfirm(dialog: ConfirmDialog) {
        // no-op
    }
}
