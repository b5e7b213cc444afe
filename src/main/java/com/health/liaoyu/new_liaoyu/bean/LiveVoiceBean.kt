/*
 * Groups a message, an integer status and a mutable list of VoiceConnectedEntity.Config entries.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.app.entity.response.VoiceConnectedEntity

data class LiveVoiceBean(
    val msg: String,
    val recharge_config: ArrayList<VoiceConnectedEntity.Config>,
    val status: Int
)
