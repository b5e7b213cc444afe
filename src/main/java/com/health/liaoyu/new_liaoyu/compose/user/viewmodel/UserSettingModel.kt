/*
 * Keeps editable user-setting fields for a Compose screen inside a ViewModel. Title, avatar, name,
 * gender and birth year live in private MutableState holders behind plain properties, so
 * composables that read them subscribe and any write triggers recomposition. Month and day are
 * ordinary Ints, so changing only those does not recompose anything.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class UserSettingModel: ViewModel() {

    private val settingTitleState = mutableStateOf("")
    private val settingAvatarState = mutableStateOf("")
    private val settingInputNameState = mutableStateOf("")
    /**
     * -1 matches the unset gender default in UserSettingBean.
     */
    private val settingSelectGenderState = mutableStateOf(-1)
    private val settingAgeYearState = mutableStateOf(0)
    var settingAgeYearMonth:Int = 0
    var settingAgeDay:Int = 0

    var settingTitle: String
        get() = settingTitleState.value
        set(value) {
            settingTitleState.value = value
        }

    var settingAvatar: String
        get() = settingAvatarState.value
        set(value) {
            settingAvatarState.value = value
        }

    var settingInputName: String
        get() = settingInputNameState.value
        set(value) {
            settingInputNameState.value = value
        }

    var settingSelectGender: Int
        get() = settingSelectGenderState.value
        set(value) {
            settingSelectGenderState.value = value
        }

    var settingAgeYear: Int
        get() = settingAgeYearState.value
        set(value) {
            settingAgeYearState.value = value
        }

}
