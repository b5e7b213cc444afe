/*
 * Groups profile fields, an alert, a message and a status code, all nullable.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

data class UserSettingCommitBean constructor(
    val me: UserSettingCommitMe?,
    val alert:UserSettingCommitAlert?,
    val msg: String?,
    val status: Int?
)
