/*
 * Holds one option's nullable key and name, with a mutable selection flag.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OrderItem(
    val key: String?,
    val name: String?,
    var isSelect: Boolean,
)
