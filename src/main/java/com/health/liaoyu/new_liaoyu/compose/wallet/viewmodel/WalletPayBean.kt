/*
 * Holds the list of payment types, and that list may be null.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.annotation.Keep

@Keep
data class WalletPayBean(
    val types: ArrayList<WalletPayTypeBean>?
)
