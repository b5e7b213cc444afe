/*
 * One history entry with its user; button and uri are nullable, other fields required.
 */
package com.health.liaoyu.new_liaoyu.bean

data class MyVoiceHistoryItem(
    val button: MyVoiceHistoryButton?,
    val channel: String,
    val charge_time_length: Int,
    val finished_at: String,
    val is_mark: Int,
    val time_length: Int,
    val uri: String?,
    val user: MyVoiceHistoryUser
)
