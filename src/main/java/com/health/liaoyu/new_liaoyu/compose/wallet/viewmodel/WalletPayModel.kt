/*
 * Holds the payment options as Compose state; assign a new list so that observers recompose.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class WalletPayModel : ViewModel() {
    var walletPayItemData by mutableStateOf(arrayListOf<WalletPayTypeBean>())
}
