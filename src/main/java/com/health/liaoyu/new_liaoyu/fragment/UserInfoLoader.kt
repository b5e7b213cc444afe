/*
 * Feeds the main view model's user info flow into UserInfoCollector and suspends while collecting.
 */
package com.health.liaoyu.new_liaoyu.fragment

internal class UserInfoLoader(private val fragment: HomeFragment) {

    suspend fun load() {
        fragment.mainViewModel.getUserInfoFlow().collect(UserInfoCollector(fragment))
    }
}
