/*
 * Same adapter as ExitDialogConfirmAction: the ConfirmDialog argument is ignored and only
 * onConfirmed runs.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog

/**
 * 退出对话框确认时执行传入的回调。
 */
internal class ExitDialogConfirmActionB(
    private val onConfirmed: () -> Unit
) : (ConfirmDialog) -> Unit {
    override fun invoke(confirmDialog: ConfirmDialog) {
        onConfirmed.invoke()
    }
}
