package com.health.liaoyu.new_liaoyu.fragment

import loadmore.LoadHelper

class RecommendHelperCallback internal constructor(private val fragment: HomeFragment) : LoadHelper.Callback {

    /**
     * Always true, so the helper never stops asking for more pages itself.
     */
    override fun canLoadMore(): Boolean = true

    override fun onLoadMore() {
        fragment.homeViewModel.loadRecommendList()
    }

    /**
     * Refresh and load-more call the same loader; the view model tells pages apart.
     */
    override fun onRefresh() {
        fragment.homeViewModel.loadRecommendList()
    }
}
