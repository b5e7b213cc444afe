package com.health.liaoyu.new_liaoyu.bean

/**
 * 追问回答的请求bean类
 */
data class AgainCommitAnswerRequest(
    val price: Int?,
    val parent_ask_id:String? = null,
    val answer_number:Int? = null
)
