/*
 * Records one amount, defaulting to 0, with nullable subject and time strings.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Transaction(
    val amount: Int? = 0,
    val subject: String?,
    val time: String?
)
