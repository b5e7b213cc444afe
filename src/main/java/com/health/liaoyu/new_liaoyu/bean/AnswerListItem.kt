package com.health.liaoyu.new_liaoyu.bean

/**
 * One question in a list; isDelete is the local delete mark of the history screen.
 */
data class AnswerListItem(
    val ask_id: String,
    val title: String?,
    val content: String?,
    val icon: String,
    val uri: String?,
    val price: Int?,
    val comment_times: Int?,
    val not_view_number: Int,
    val created_at_hm: String?,
    val can_delete: Int,
    var isDelete: Boolean = false
)
