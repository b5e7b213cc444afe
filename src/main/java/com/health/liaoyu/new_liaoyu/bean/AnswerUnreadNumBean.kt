package com.health.liaoyu.new_liaoyu.bean

/**
 * The home page's top button (shown while the user has unpaid or unread asks); the list may be
 * null or empty.
 */
data class AnswerUnreadNumBean(
    val top_button_info: List<TopButtonInfo?>?
)
