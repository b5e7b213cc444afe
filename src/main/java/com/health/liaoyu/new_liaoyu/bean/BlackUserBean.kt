/*
 * Describes one user entry; uid and nickname may be null, but avatar and uri may not.
 */
package com.health.liaoyu.new_liaoyu.bean

data class BlackUserBean(
    val uid: Int?,
    val nickname: String?,
    val avatar: String,
    val uri: String
)
