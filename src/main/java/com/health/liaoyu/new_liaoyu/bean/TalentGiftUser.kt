/*
 * Pairs a non-null avatar string with a nickname; TalentGiftItem nests one.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TalentGiftUser(
    val avatar: String,
    val nickname: String
)
