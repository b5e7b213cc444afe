/*
 * Result value with a required integer status plus an optional msg and show_popup.
 */
package com.health.liaoyu.new_liaoyu.bean

data class GiveLiveVoiceBean(
    val msg: String?,
    val status: Int,
    val show_popup: Int?
)
