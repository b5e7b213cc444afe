/*
 * Immutable record of a user's profile, integer flags, tags and surplus give time.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LiveUserInfoUser(
    val avatar: String,
    val is_black: Int,
    val is_follow: Int,
    val nickname: String,
    val surplus_give_time: Int,
    val tags: List<String>,
    val uid: Int
)
