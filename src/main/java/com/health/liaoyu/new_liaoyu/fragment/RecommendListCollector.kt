/*
 * Replaces the recommend adapter's whole list with each first-page emission, then sets the
 * trailing load state from that page.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import kotlinx.coroutines.flow.FlowCollector
import paging.LoadState

internal class RecommendListCollector(private val fragment: HomeFragment) :
    FlowCollector<List<HomeRecommendTalentBeanItem>?> {

    override suspend fun emit(items: List<HomeRecommendTalentBeanItem>?) {
        // A null emission is not skipped: it clears the adapter to an empty list.
        fragment.recommendAdapter.setList(items ?: ArrayList())
        // NotLoading gets true for a null or empty page and false otherwise. For example, three
        // items give false and none give true.
        if (items.isNullOrEmpty()) {
            fragment.recommendHelper.trailingLoadState = LoadState.NotLoading(true)
        } else {
            fragment.recommendHelper.trailingLoadState = LoadState.NotLoading(false)
        }
    }
}
