/*
 * Live section data; period and show default to 0, while button and items may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverLiveBean(
    val button: HomeDiscoverLiveButton?,
    val items: List<HomeDiscoverLiveItem>?,
    val period: Int=0,
    val show: Int=0
)
