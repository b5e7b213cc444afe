/*
 * Connects the recommend list's load-more adapter to the view model. Loading is never refused, and
 * both load-more and retry request the recommend list again.
 */
package com.health.liaoyu.new_liaoyu.fragment

import loadmore.LoadMoreAdapter

class RecommendHelperCallback internal constructor(private val fragment: HomeFragment) : LoadMoreAdapter.Listener {

    override fun isLoadAllowed(): Boolean = true

    override fun onLoadMore() {
        fragment.homeViewModel.loadRecommendList()
    }

    override fun onRetryLoad() {
        fragment.homeViewModel.loadRecommendList()
    }
}
