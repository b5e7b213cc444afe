/*
 * Shows a short toast when switching the speaker fails; a success does nothing.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

object NewImChatVoiceSpeakerCallback : (Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        if (isOpen == false) {
            ToastUtils.showShortToast("扬声器失败")
        }
    }
}
