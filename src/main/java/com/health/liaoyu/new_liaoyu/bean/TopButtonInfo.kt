/*
 * Pairs a nullable image string with a nullable uri and has no defaults.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TopButtonInfo(
    val img: String?,
    val uri: String?
)
