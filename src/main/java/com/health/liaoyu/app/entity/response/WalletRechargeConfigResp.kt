/*
 * Groups recharge notes, SkusBean options and two integers, each defaulting to empty or zero.
 */
package com.health.liaoyu.app.entity.response

 class WalletRechargeConfigResp(
     var notes:ArrayList<String> = ArrayList(),
     var skus:ArrayList<SkusBean> = ArrayList(),
     var amount:Int = 0,
     var default_diamond:Int = 0
) {
}
