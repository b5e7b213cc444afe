package com.health.liaoyu.new_liaoyu.bean

/**
 * A voice intro: its length in minutes and url, and where playback stopped.
 */
data class AppAudioBean(
    val audio_mins: Int?,
    val audio_url: String?,
    var playPosition: Int = 0,
    var isPlaying: Boolean = false
)
