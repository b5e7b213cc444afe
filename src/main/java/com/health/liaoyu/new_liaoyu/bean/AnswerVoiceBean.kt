package com.health.liaoyu.new_liaoyu.bean

/**
 * A voice answer's audio; status 0 means it may be played.
 */
data class AnswerVoiceBean(
    val data: AppAudioBean,
    val msg: String?,
    val status: Int
)
