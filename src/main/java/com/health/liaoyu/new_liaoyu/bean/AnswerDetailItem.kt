package com.health.liaoyu.new_liaoyu.bean

/**
 * 回答
 */
data class AnswerDetailItem(
    val ask_id: String,
    val comment_times: Int = 0,
    val content: String,
    val created_at_hm: String,
    val is_hide: Int,
    val owner: AnswerDetailOwner?,
    val price: Int?,
    val show_history: Int,
    val uid: Int,
    val is_ask_owner: Int = 0,
    val title: String,
    val icon:String,
    val ask_status:Int?,
    val is_show_new_ask:Int?
)
