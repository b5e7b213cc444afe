/*
 * Groups the filter and order option lists; either list may be null rather than empty.
 */
package com.health.liaoyu.new_liaoyu.bean

data class RecommendedFilterBean(
    val filter_items: List<FilterItem>?,
    val order_items: List<OrderItem>?,
)
