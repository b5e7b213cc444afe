/*
 * Waits one second, then refreshes talents through the main view model, passing "home".
 */
package com.health.liaoyu.new_liaoyu.fragment

import kotlinx.coroutines.delay

internal suspend fun delayedTalentRefresh(fragment: HomeFragment) {
    delay(1_000L)
    fragment.mainViewModel.refreshTalents("home")
}
