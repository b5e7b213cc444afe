/*
 * Wraps an optional list of wallet transactions, where null differs from empty.
 */
package com.health.liaoyu.new_liaoyu.bean

data class WalletDetailsBean(
    val transactions: List<Transaction>?
)
