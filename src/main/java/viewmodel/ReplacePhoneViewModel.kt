/*
 * Compose state for the change-phone flow; composables that read these values recompose when they
 * change. currentPhone is written only through updatePhone, while every other field is a
 * MutableState that callers write directly.
 */
package viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.AuthPhoneStateEnum
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.ReplacePhoneStateEnum

/**
 * State of the change-phone page: the bound number, the new number and its code, the check of
 * the current number (dialog), and the confirm/result dialog of the change.
 */
class ReplacePhoneViewModel : ViewModel() {

    /** The number bound now. */
    var currentPhone: String by mutableStateOf("")
        private set

    fun updatePhone(phone: String) {
        currentPhone = phone
    }

    val phoneNumber: MutableState<String> = mutableStateOf("")
    val inputAuthCode: MutableState<String> = mutableStateOf("")
    /** The ticket of the last code sent to the new number. */
    val authCode: MutableState<String> = mutableStateOf("")
    val isGetAuthCode: MutableState<Boolean> = mutableStateOf(false)
    val getAuthCodeContent: MutableState<String> = mutableStateOf("")

    /**
     * Starts true, so the verification dialog shows on first composition, in the Detection state.
     */
    val showAuthPhoneDialog: MutableState<Boolean> = mutableStateOf(true)
    val authPhoneState: MutableState<AuthPhoneStateEnum> = mutableStateOf(AuthPhoneStateEnum.Detection)
    val authPhoneTitle: MutableState<String> = mutableStateOf("")
    val authPhoneTip: MutableState<String> = mutableStateOf("")
    val buttonText: MutableState<String> = mutableStateOf("")

    /**
     * Starts false, so the replace dialog appears only after a caller sets it.
     */
    val showReplaceDialog: MutableState<Boolean> = mutableStateOf(false)
    val replacePhoneState: MutableState<ReplacePhoneStateEnum> = mutableStateOf(ReplacePhoneStateEnum.Replace)
    val replacePhoneTitle: MutableState<String> = mutableStateOf("")
    val replaceTip: MutableState<String> = mutableStateOf("")

    /**
     * These getters return the same MutableState objects as the fields above, not copies, so both
     * sets of names share one state: setting authTitle.value to "Verify" makes
     * authPhoneTitle.value "Verify" too.
     */
    val newPhoneState: MutableState<String> get() = phoneNumber
    val authTitle: MutableState<String> get() = authPhoneTitle
    val authContent: MutableState<String> get() = authPhoneTip
    val authButtonText: MutableState<String> get() = buttonText
    val authIconState: MutableState<AuthPhoneStateEnum> get() = authPhoneState
    val replaceTitle: MutableState<String> get() = replacePhoneTitle
    val replaceContent: MutableState<String> get() = replaceTip
    val stateEnum: MutableState<ReplacePhoneStateEnum> get() = replacePhoneState
}
