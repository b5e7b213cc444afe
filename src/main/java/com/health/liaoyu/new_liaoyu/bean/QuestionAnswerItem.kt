/*
 * Combines one answer's audio, owner, price, marking and actions; both integer flags default to 0
 * when omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

data class QuestionAnswerItem(
    val actions: List<Action>?,
    val audio: Audio,
    val created_at_hm: String,
    val is_marked: Int = 0,
    val owner: Owner?,
    val price: Int?,
    val marking: Marking?,
    val is_follow: Int = 0

)
