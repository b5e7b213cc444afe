/*
 * One user entry with avatar, nickname and integer user_id, all non-null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class GiveTimeUserListItem(
    val avatar: String,
    val nickname: String,
    val user_id: Int
)
