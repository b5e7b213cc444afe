/*
 * Action entry with a required title and a nullable color and uri.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Action(
    val color: String?,
    val title: String,
    val uri: String?
)
