/*
 * Content and price may be null; both flags default to 0, answer_number to null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class CommitAnswerRequest(
    val content: String?,
    val price: Int?,
    val show_history: Int = 0,
    val no_repetition: Int = 0,
    val answer_number: Int? = null
)
