/*
 * Holds a commit result with ask id, message, status and a nullable order id.
 */
package com.health.liaoyu.new_liaoyu.bean

data class CommitAnswerOrderBean(
    val ask_id: String,
    val msg: String,
    val order_id: Int?,
    val status: Int
)
