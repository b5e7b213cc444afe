package com.health.liaoyu.new_liaoyu.bean

/**
 * A page of questions; period is the server's polling interval in seconds (0 means no polling).
 */
data class AnswerListBean(
    val items: ArrayList<AnswerListItem>?,
    val period: Int
)
