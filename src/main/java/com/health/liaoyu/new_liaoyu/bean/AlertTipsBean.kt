/*
 * Tip data with a nullable title, content and list of AlertTipsAction.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AlertTipsBean(
    val action: List<AlertTipsAction>?,
    val content: String?,
    val title: String?
)
