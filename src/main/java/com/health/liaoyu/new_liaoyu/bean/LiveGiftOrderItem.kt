/*
 * Gift order data; order_id is nullable, so readers must handle null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LiveGiftOrderItem(
    val count: Int,
    val gift_id: Int,
    val order_id: Int?,
    val sku_id: String,
    val total_price: Int
)
