/*
 * Receives the ConfirmDialog and does nothing with it, so the dialog stays as it was.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog

/**
 * 退出对话框的空回调。
 */
internal object ExitDialogHandlerC : (ConfirmDialog) -> Unit {
    override fun invoke(confirmDialog: ConfirmDialog) {
    }
}
