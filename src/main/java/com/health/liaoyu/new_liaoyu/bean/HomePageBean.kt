/*
 * Pairs a page's integer index with its display name.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomePageBean(
    val index: Int,
    val name: String
)
