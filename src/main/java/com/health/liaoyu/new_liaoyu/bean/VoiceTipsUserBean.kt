/*
 * Carries a tips user's avatar, nickname and integer price, each possibly null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class VoiceTipsUserBean(
    val avatar: String?,
    val nickname: String?,
    val price: Int?
)
