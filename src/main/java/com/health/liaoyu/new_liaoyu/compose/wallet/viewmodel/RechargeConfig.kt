/*
 * Serializable recharge option whose integer display value, read as hundredths, gives the shown
 * price.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RechargeConfig(
    var default: Int?,
    val num: Int?,
    val tip: String?,
    val diamonds: Float?,
    val diamonds_priority: Int = 0,
    val diamonds_price: Int?,
    val display: Int?,
) : Serializable {
    fun getPriceNum(): Float {
        // For example, display 600 gives 6.0, and a null display gives 0.
        return (display?.toFloat() ?: 0f) / 100
    }
}
