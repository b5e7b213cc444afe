/*
 * Immutable value pairing a user's avatar and nickname with a numeric uid.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverLiveUser(
    val avatar: String,
    val nickname: String,
    val uid: Int
)
