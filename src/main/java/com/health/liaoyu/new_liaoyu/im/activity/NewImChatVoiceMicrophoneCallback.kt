/*
 * Handles the result of switching the voice-chat microphone. A failure shows a short toast. On
 * success, the mic icon's selected state and its label follow isMicOn.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class NewImChatVoiceMicrophoneCallback(
    private val isMicOn: Boolean,
    private val activity: NewImChatActivity
) : (Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        // On failure the icon and label are left unchanged.
        if (isOpen == false) {
            ToastUtils.showShortToast("麦克风失败")
        } else {
            // The branch depends on isMicOn, which is fixed when the callback is created, not on
            // the result argument. When isMicOn is true, the icon is selected and the label is set
            // to one string resource; when false, the icon is deselected and the other string is
            // used.
            if (this.isMicOn) {
                activity.findViewById<ImageView>(R.id.im_chat_voice_microphone).isSelected = true
                activity.findViewById<TextView>(R.id.im_chat_voice_microphone_tv).text =
                    AppUtils.getActivityString(
                        2131820795
                    )
            } else {
                activity.findViewById<ImageView>(R.id.im_chat_voice_microphone).isSelected = false
                activity.findViewById<TextView>(R.id.im_chat_voice_microphone_tv).text =
                    AppUtils.getActivityString(
                        2131820794
                    )
            }
        }
    }
}
