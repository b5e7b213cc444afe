/*
 * Wraps one OpenLiveItem together with a message string and an integer status.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OpenLiveDateBean(
    val item: OpenLiveItem,
    val msg: String,
    val status: Int
)
