/*
 * Request values where page defaults to 0 and limit to 20; order_item is required.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeRecommendBody(
    val page: Int=0,
    val order_item: String,
    val filter_items: List<HomeRecommendFilterItem>?,
    val limit: Int=20
)
