/*
 * One purchasable price item with its diamond counts, price values, SKU and tip.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.annotation.Keep

@Keep
data class WalletPriceItemBean(
    val diamonds: Float?,
    val display: Int?,
    val price: Int?,
    val iap_sku: String?,
    val tip: String?,
    val present_diamonds: Float?

){
    fun getPriceNum(): Float {
        // For example, display 1800 gives 18.0, and a null display gives 0.
        return (display?.toFloat() ?: 0f) / 100
    }
}
