/*
 * Writes one name into both the back-bar and voice-bar name labels, falling back to the partner's
 * nickname.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.TextView
import com.health.liaoyu.R

fun NewImChatActivity.updateUserNames(nickName: String?) {
    // If neither name exists, both labels are set to null.
    findViewById<TextView>(R.id.im_chat_back_user_name).text =
        nickName ?: oppositeUser?.user?.nickname
    findViewById<TextView>(R.id.im_chat_voice_user_name).text =
        nickName ?: oppositeUser?.user?.nickname
}
