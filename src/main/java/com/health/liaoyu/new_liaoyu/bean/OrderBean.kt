/*
 * Wraps a single integer order id as an immutable value.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OrderBean(
    val order_id: Int
)
