/*
 * Feeds the view model's first-page flow into RecommendListCollector and suspends while
 * collecting.
 */
package com.health.liaoyu.new_liaoyu.fragment

internal class RecommendListLoader(private val fragment: HomeFragment) {

    suspend fun load() {
        fragment.homeViewModel.firstPageState.collect(RecommendListCollector(fragment))
    }
}
