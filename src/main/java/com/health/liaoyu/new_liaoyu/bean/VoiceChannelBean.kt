package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.RechargeConfig
import java.io.Serializable

/**
 * 通话相关数据
 */
data class VoiceChannelBean(
    val accid: String?,
    val channel: String?,
    val msg: String?,
    val recharge_config: List<RechargeConfig>?,
    val status: Int?,
    val tips_arr: List<String>?,
    val to_tips_arr: List<String>?,
    val to_token: String?,
    val token: String?,
    val query_online: QueryVoiceOnlineBean
) : Serializable
