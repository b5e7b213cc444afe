/*
 * Wraps a single nullable filter_content string, so readers must check for null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class SendLiveFilterBean(
    val filter_content: String?
)
