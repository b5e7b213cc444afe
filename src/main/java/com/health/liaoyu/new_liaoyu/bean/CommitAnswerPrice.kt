/*
 * Holds one price option; only is_default is a var, so it can change after construction.
 */
package com.health.liaoyu.new_liaoyu.bean

data class CommitAnswerPrice(
    val explain: String = "",
    val select_explain: String?,
    var is_default: Int?,
    val price: Int? = 0,
    val answer_number: Int = 0,
    val badge: Badge?,
    val original_price: Int = 0,
    val tooltip: String,
    val coupon_id: Int = 0
)
