/*
 * Carries an app id, token, uid, retry count and retry interval in seconds, all nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class VoiceLoginInfoBean(
    val appid: String?,
    val retry_count: Int?,
    val retry_time_in_s: Int?,
    val token: String?,
    val uid: Int?
)
