/*
 * Feeds the view model's next-page flow into RecommendRefreshCollector and suspends while
 * collecting.
 */
package com.health.liaoyu.new_liaoyu.fragment

internal class RecommendRefreshLoader(private val fragment: HomeFragment) {

    suspend fun load() {
        fragment.homeViewModel.nextPageState.collect(RecommendRefreshCollector(fragment))
    }
}
