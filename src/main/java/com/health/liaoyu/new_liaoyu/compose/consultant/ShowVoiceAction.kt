/*
 * Opens the voice recording panel by setting isShowVoice on the activity's identity model, unless
 * playback is flagged as active.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

internal class ShowVoiceAction(
    private val activity: ConsultantSaveDataActivity
) : () -> Unit {
    override fun invoke() {
        // While isVideoPlayer is true, a toast is shown and the panel stays closed.
        if (activity.identityModel?.isVideoPlayer == true) {
            ToastUtils.showShortToast("正在播放语音中,禁止录音")
            return
        }
        // A null model makes both checks false, so nothing happens.
        if (activity.identityModel?.isShowVoice == false) {
            activity.identityModel?.isShowVoice = true
        }
    }
}
