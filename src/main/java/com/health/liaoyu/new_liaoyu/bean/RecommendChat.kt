/*
 * Pairs a nullable icon string with a nullable list of UserIds entries.
 */
package com.health.liaoyu.new_liaoyu.bean

data class RecommendChat(
    val icon: String?,
    val users: List<UserIds>?,
)
