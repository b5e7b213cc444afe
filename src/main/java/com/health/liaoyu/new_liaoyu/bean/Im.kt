/*
 * Pairs a Bubble with a price that falls back to zero when omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Im(
    val bubble: Bubble,
    val price: Int = 0
)
