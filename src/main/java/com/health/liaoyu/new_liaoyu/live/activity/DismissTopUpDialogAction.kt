/*
 * Closes the given title dialog and starts no recharge, unlike the top-up action.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class DismissTopUpDialogAction : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) {
        dialog.dismiss()
    }
}
