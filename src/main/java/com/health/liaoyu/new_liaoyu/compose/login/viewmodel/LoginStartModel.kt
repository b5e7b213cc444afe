/*
 * Stores an agreement flag as Compose state behind a plain Boolean property; it starts false and
 * lives as long as the ViewModel.
 */
package com.health.liaoyu.new_liaoyu.compose.login.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class LoginStartModel : ViewModel() {
    private val isAgreeLoginState = mutableStateOf(false)
    var isAgreeLogin: Boolean
        get() = isAgreeLoginState.value
        set(value) {
            isAgreeLoginState.value = value
        }

}
