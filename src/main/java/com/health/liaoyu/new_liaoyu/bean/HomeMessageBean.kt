/*
 * Holds one message entry, where content and unread count can change and the count defaults to
 * zero.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeMessageBean(
    val messageType: String,
    val messageName: String?,
    var messageContent: String,
    val messageSessionId: String?,
    var messageUnCount: Int? = 0
)
