/*
 * Carries a status, message, channel and time; all four are required and read-only.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LiveOpenVoice(
    val status: Int,
    val msg: String,
    val channel: String,
    val time: Int,
)
