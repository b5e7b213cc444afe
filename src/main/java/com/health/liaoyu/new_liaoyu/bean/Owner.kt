/*
 * Immutable profile data: non-null avatar, intro and nickname strings plus an integer id.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Owner(
    val avatar: String,
    val intro: String,
    val nickname: String,
    val id: Int,
)
