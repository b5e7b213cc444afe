/*
 * Pairs a nullable label with a nullable uri for one alert action.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

data class UserSettingCommitAction(
    val label: String?,
    val uri: String?
)
