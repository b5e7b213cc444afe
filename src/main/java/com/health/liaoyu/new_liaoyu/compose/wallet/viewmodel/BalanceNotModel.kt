/*
 * Compose-observable state for a three-column price grid: the RechargeConfig items, the selected
 * index and row, and the width each item gets.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils

class BalanceNotModel : ViewModel() {
    var priceSelectNum by mutableStateOf(-1)
    var priceSelectLine by mutableStateOf(0)
    /**
     * Assign a new list instead of changing this one in place, because Compose only sees the
     * assignment.
     */
    var balanceNotPriceItemData by mutableStateOf(arrayListOf<RechargeConfig>())
    fun priceItemWidth():Int{
        // Takes screen width minus dpToPx(30f), splits it into three, then passes the result
        // through pxToDp.
        return DimensionUtils.pxToDp(((DimensionUtils.getScreenWidth() - DimensionUtils.dpToPx(30f)) / 3).toFloat())
    }
}
