/*
 * Holds the add-bank-card form's text as Compose state inside a ViewModel, so the values outlive
 * configuration changes and a composable that reads them recomposes when they change. Each public
 * property reads and writes its own private mutableStateOf holder, and every holder starts empty.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class AddBankCardModel : ViewModel() {

    private val bankCardNameState = mutableStateOf("")
    private val bankCardNumState = mutableStateOf("")//银行卡号
    private val bankCardUserNameState = mutableStateOf("")//真实姓名
    private val bankCardUserNumState = mutableStateOf("")//身份证号
    private val bankCardUserPhoneState = mutableStateOf("")//银行预留手机号

    /**
     * Setters only replace the stored value; no trimming, formatting or validation happens here.
     */
    var bankCardName: String
        get() = bankCardNameState.value
        set(value) {
            bankCardNameState.value = value
        }

    var bankCardNum: String
        get() = bankCardNumState.value
        set(value) {
            bankCardNumState.value = value
        }

    var bankCardUserName: String
        get() = bankCardUserNameState.value
        set(value) {
            bankCardUserNameState.value = value
        }

    var bankCardUserNum: String
        get() = bankCardUserNumState.value
        set(value) {
            bankCardUserNumState.value = value
        }

    var bankCardUserPhone: String
        get() = bankCardUserPhoneState.value
        set(value) {
            bankCardUserPhoneState.value = value
        }
}
