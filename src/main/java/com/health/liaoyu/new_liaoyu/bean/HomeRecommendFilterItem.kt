/*
 * Names one filter and lists the string values chosen for it.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeRecommendFilterItem(
    val filter_name: String,
    val filter_array: List<String>
)
