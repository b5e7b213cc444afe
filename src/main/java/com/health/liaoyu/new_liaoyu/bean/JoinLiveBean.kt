/*
 * Bundles a JoinLiveItem with a message and an integer status, all three required and
 * non-nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class JoinLiveBean(
    val item: JoinLiveItem,
    val msg: String,
    val status: Int
)
