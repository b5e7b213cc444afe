/*
 * Dialog button action that just dismisses the dialog it is handed, nothing more.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class DismissTimeOutDialogAction : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) {
        dialog.dismiss()
    }
}
