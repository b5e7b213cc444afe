/*
 * Appends each next-page emission to the recommend adapter and updates the trailing load state.
 * The first-page collector replaces the list instead.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import kotlinx.coroutines.flow.FlowCollector
import paging.LoadState

internal class RecommendRefreshCollector(private val fragment: HomeFragment) :
    FlowCollector<List<HomeRecommendTalentBeanItem>?> {

    override suspend fun emit(items: List<HomeRecommendTalentBeanItem>?) {
        // A null page adds nothing, but it still sets NotLoading(true), just as an empty page
        // does.
        if (items != null) {
            fragment.recommendAdapter.addData(items)
        }
        if (items.isNullOrEmpty()) {
            fragment.recommendHelper.trailingLoadState = LoadState.NotLoading(true)
        } else {
            fragment.recommendHelper.trailingLoadState = LoadState.NotLoading(false)
        }
    }
}
