/*
 * Dismisses whichever dialog it is invoked with; being private, it is usable only within this
 * file.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

private object DismissDialogAction : (BaseTitleDialog) -> Unit {

    override fun invoke(dialog: BaseTitleDialog) {
        dialog.dismiss()
    }
}
