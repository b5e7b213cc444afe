/*
 * Holds a nullable balance; the no-argument constructor sets it to 0f.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.annotation.Keep

@Keep
data class WalletValueBean constructor(
    val balance: Float?
) {
    constructor() : this(
        balance = 0f
    )
}
