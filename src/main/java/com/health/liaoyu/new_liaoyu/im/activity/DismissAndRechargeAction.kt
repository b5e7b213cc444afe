/*
 * Closes a titled dialog and, when a recharge configuration was supplied, opens the chat screen's
 * balance recharge view with that configuration.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class DismissAndRechargeAction(
    private val bean: RechargeConfigBean?,
    private val activity: NewImChatActivity
) : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) {
        dismissAndRecharge(dialog)
    }

    private fun dismissAndRecharge(dialog: BaseTitleDialog) {
        dialog.dismiss()
        // With a null bean, only the dismiss happens and no recharge view opens.
        bean?.let { activity.showRechargeBalance(it) }
    }
}
