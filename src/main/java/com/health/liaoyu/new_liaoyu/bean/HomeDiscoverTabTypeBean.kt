/*
 * Pairs tab items with filter entries; either list may be null rather than empty.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverTabTypeBean(
    val items: List<HomeDiscoverTabTypeItem>?,
    val order_items: List<ConsultantFilterList>?
)
