/*
 * Gathers channel, token, notice texts, tips, bgms and video settings into one Serializable value.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

import java.io.Serializable

data class OpenLiveItem(
    val bgms: List<OpenLiveBgm>,
    val channel: String,
    val live_notice: String,
    val notice: String,
    val tips: String,
    val token: String,
    val video_config: OpenLiveVideoConfig,
    val video_profile: Int,
    val close_voice_time: Int,
    var liveName: String? = ""
) : Serializable
