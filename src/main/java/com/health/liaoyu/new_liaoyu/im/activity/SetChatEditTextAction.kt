/*
 * Writes the given text into the chat input field of the activity it holds.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.EditText
import com.health.liaoyu.R

private class SetChatEditTextAction( val activity: NewImChatActivity) : (String) -> Unit {

    override fun invoke(text: String) {
        activity.findViewById<EditText>(R.id.im_chat_edit)
            .setText(text)
    }
}
