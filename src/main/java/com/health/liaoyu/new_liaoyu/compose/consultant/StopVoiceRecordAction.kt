/*
 * Stops voice capture. When isVoicePlayer is true it clears the flag, and if the activity's
 * recorder is recording it completes the recording with false.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

internal class StopVoiceRecordAction(
    private val activity: ConsultantSaveDataActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.identityModel?.isVoicePlayer == true) {
            activity.identityModel?.isVoicePlayer = false
            activity.audioRecorder?.takeIf { it.isRecording }?.completeRecord(false)
        }
    }
}
