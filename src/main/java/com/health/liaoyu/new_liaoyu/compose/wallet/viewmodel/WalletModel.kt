/*
 * Compose state for the wallet screen: the price items, the chosen index and row, the balance, the
 * bottom tip lines and the top notice text. Callers set these values and the UI reads them.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils

class WalletModel : ViewModel() {
    var walletPriceItemData by mutableStateOf(arrayListOf<WalletPriceItemBean>())
    /**
     * Starts at -1, which is outside every list index, so no item starts selected.
     */
    var priceSelectNum by mutableStateOf(-1)
    var priceSelectLine by mutableStateOf(0)
    var balance by mutableStateOf(0f)
    var walletBottomTipsData by mutableStateOf(arrayListOf<String>())
    var topNotice by mutableStateOf("")
    fun priceItemWidth():Int{
        // Uses the same width rule as BalanceNotModel, but divides by four columns instead of
        // three.
        return DimensionUtils.pxToDp(((DimensionUtils.getScreenWidth() - DimensionUtils.dpToPx(30f)) / 4).toFloat())
    }
}
