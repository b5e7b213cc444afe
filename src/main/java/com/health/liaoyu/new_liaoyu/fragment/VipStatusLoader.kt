/*
 * Feeds the main view model's profile flow into VipStatusCollector and suspends while collecting.
 */
package com.health.liaoyu.new_liaoyu.fragment

internal class VipStatusLoader(private val fragment: HomeFragment) {

    suspend fun load() {
        fragment.mainViewModel.getUserProfileFlow().collect(VipStatusCollector(fragment))
    }
}
