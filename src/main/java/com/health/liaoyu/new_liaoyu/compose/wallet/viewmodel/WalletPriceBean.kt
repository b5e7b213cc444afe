/*
 * Price data: default diamonds, note lines, price items and top notice text, each nullable.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.annotation.Keep

@Keep
data class WalletPriceBean(
    val default_diamond: Float?,
    val notes: ArrayList<String>?,
    val skus:ArrayList<WalletPriceItemBean>?,
    val top_notice: String?
)
