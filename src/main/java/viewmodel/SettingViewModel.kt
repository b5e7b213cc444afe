/*
 * phone is Compose state, so UI that reads it recomposes when it changes; isCounselor is a plain
 * field, so setCounselor alone triggers no recomposition.
 */
package viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * State of the settings pages: the bound phone number shown on the account page, and whether the
 * user is a counselor.
 */
class SettingViewModel : ViewModel() {

    var phone: String by mutableStateOf("")

    var isCounselor: Boolean = false
        private set

    fun setCounselor(counselor: Boolean) {
        isCounselor = counselor
    }
}
