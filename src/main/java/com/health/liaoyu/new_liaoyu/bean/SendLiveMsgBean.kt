/*
 * Holds one string, filter_content, as an immutable data class.
 */
package com.health.liaoyu.new_liaoyu.bean

data class SendLiveMsgBean(
    val filter_content: String
)
