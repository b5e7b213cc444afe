/*
 * Minimal user record for history entries: avatar, nickname and integer uid.
 */
package com.health.liaoyu.new_liaoyu.bean

data class MyVoiceHistoryUser(
    val avatar: String,
    val nickname: String,
    val uid: Int
)
