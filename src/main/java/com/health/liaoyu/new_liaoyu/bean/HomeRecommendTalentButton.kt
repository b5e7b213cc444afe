/*
 * Pairs a required button name with a uri that may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeRecommendTalentButton(
    val name: String,
    val uri: String?
)
