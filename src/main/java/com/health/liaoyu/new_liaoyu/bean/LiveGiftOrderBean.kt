/*
 * Pairs one LiveGiftOrderItem with an integer status and a message.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LiveGiftOrderBean(
    val item: LiveGiftOrderItem,
    val msg: String,
    val status: Int
)
