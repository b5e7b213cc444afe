/*
 * Groups a Chat, a User, follow_cnt, identities and profile_edit_uri, each nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeAnswerUserInfoBean(
    val chat: Chat?,
    val follow_cnt: Int?,
    val identities: List<String?>?,
    val profile_edit_uri: String?,
    val user: User?
)
