/*
 * Balance is nullable, so readers must handle null besides the 0.0 default.
 */
package com.health.liaoyu.new_liaoyu.bean

data class WalletValueBean(
    val balance: Double? = 0.0
)
