package com.health.liaoyu.new_liaoyu.fragment

// The flow never completes, so this suspends until the coroutine is cancelled.
internal suspend fun collectFilterIcons(fragment: HomeFragment) {
    // Each collected icon value is handed to a collector bound to this fragment.
    fragment.homeViewModel.filterIconFlow().collect(FilterIconCollector(fragment))
}
