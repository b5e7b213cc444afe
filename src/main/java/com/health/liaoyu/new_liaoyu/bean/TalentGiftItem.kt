/*
 * Holds one gift entry's count, id, image and creation text, nesting the sending TalentGiftUser.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TalentGiftItem(
    val created_at: String,
    val gift_count: Int,
    val gift_id: Int,
    val img: String,
    val user: TalentGiftUser
)
