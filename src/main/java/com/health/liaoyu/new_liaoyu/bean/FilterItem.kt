/*
 * Names one filter group over nullable OrderItem entries, with a mutable isOpen flag starting
 * false.
 */
package com.health.liaoyu.new_liaoyu.bean

data class FilterItem(
    val filter_array: List<OrderItem>?,
    val filter_name: String?,
    val filter_name_key: String?,
    var isOpen: Boolean = false
)
