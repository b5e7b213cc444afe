/*
 * Name and uri pair, both nullable, that AlertTipsBean keeps in its action list.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AlertTipsAction(
    val name: String?,
    val uri: String?
)
