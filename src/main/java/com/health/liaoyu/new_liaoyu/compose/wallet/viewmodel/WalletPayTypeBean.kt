/*
 * One payment option with its icon, name and pay_type string, each nullable.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.annotation.Keep

@Keep
data class WalletPayTypeBean(
    val icon: String?,
    val name: String?,
    val pay_type: String?,
)
