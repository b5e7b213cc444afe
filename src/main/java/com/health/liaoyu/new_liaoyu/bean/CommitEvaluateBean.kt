package com.health.liaoyu.new_liaoyu.bean

/***
 * 提交评价实体
 */
data class CommitEvaluateBean(
    val status: Int,
    val msg: String,
    val show_popup: Int?
)
