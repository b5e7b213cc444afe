/*
 * Keeps an auth-code screen's phone, codes, button text and flags as Compose state inside a
 * ViewModel, so they survive configuration changes.
 */
package com.health.liaoyu.new_liaoyu.compose.login.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class AuthCodeModel : ViewModel() {
    var authCodePhone = mutableStateOf("")
    var authCode = mutableStateOf("")
    var inputAuthCode = mutableStateOf("")
    var getAuthCodeContent = mutableStateOf("获取")
    var isGetAuthCode = mutableStateOf(false)

    //键盘是否展示
    private val keyBoardShowState = mutableStateOf(false)
    /**
     * Reading through this property in a composable still subscribes it to recomposition.
     */
    var isKeyBoardShow: Boolean
        get() = keyBoardShowState.value
        set(value) {
            keyBoardShowState.value = value
        }
}
