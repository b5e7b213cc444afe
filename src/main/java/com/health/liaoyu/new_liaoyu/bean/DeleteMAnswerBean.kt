/*
 * Holds a message and status code; both are nullable, and omitted arguments default to status 1.
 */
package com.health.liaoyu.new_liaoyu.bean

data class DeleteMAnswerBean(
    val msg: String? = "",
    val status: Int? = 1
)
