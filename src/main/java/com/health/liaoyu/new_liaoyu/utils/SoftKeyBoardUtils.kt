/*
 * Provides one lazily created shared instance that hides the soft keyboard for a given text field.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class SoftKeyBoardUtils private constructor() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SoftKeyBoardUtils()
        }

        fun getInstance(): SoftKeyBoardUtils {
            return instanceLazy.value
        }
    }

    fun hideKeyboard(context: Context, text: EditText?) {
        // A null field leaves nothing to hide, so the call returns quietly.
        if (text == null) {
            return
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown forced in place.
        imm.hideSoftInputFromWindow(text.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
