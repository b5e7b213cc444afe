/*
 * Groups an optional title, body text and list of actions, all nullable.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

data class UserSettingCommitAlert(
    val actions: List<UserSettingCommitAction>?,
    val body: String?,
    val title: String?
)
