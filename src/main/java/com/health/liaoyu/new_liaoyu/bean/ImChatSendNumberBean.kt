/*
 * Holds four integer counters, each nullable yet defaulting to zero when not passed in.
 */
package com.health.liaoyu.new_liaoyu.bean

data class ImChatSendNumberBean(
    val is_follow: Int? = 0,
    val number: Int? = 0,
    val follow_number: Int? = 0,
    val no_follow_number: Int? = 0
)
