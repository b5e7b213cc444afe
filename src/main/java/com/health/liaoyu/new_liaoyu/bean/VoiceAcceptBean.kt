/*
 * Holds a message, a status code and a RechargeConfig list, each of which may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.RechargeConfig

data class VoiceAcceptBean(
    val msg: String?,
    val recharge_config: List<RechargeConfig>?,
    val status: Int?
)
