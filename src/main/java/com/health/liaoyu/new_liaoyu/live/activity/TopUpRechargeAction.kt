/*
 * Top-up button action: closes the dialog, then, if a recharge config exists, opens recharge on
 * the activity with its recharge request code.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

class TopUpRechargeAction(
    private val rechargeConfig: RechargeConfigBean?,
    private val activity: NewLiveActivity
) : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) {
        dialog.dismiss()
        rechargeConfig?.let {
            activity.openRechargeFor(activity.getRechargeRequestCode(), it)
        }
    }
}
