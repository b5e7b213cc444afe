/*
 * Profile fields with every value nullable, unlike the defaults in UserSettingBean.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

data class UserSettingCommitMe(
    val avatar: String?,
    val birth_d: Int?,
    val birth_m: Int?,
    val birth_y: Int?,
    val gender: Int?,
    val nickname: String?
)
