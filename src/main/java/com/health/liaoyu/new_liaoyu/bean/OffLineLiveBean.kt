/*
 * Carries only a message string and an integer status, nothing more.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OffLineLiveBean(
    val msg: String,
    val status: Int
)
