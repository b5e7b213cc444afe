/*
 * Handles the result of an audio upload. For a usable URL it stores the recorded file's path, the
 * URL and the duration in the activity's identity model, and hides the recording panel.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import java.io.File

internal class ConsultantAudioResultAction(
    private val activity: ConsultantSaveDataActivity,
    private val file: File,
    private val duration: Long
) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        // A null or empty result leaves the model untouched.
        if (p1.isNullOrEmpty()) return
        activity.identityModel?.voicePath = file.absolutePath
        activity.identityModel?.audioUrl = p1
        activity.identityModel?.isShowVoice = false
        activity.identityModel?.voiceTime = 0L
        // The duration arrives in milliseconds and is turned into whole seconds.
        val time = duration / 1_000
        activity.identityModel?.videoTime = time
        val min = time / 60
        // For 125000 ms, time is 125, min is 2 and the seconds are 5, which gives "02:05". At ten
        // minutes or more, only the minute count is stored.
        activity.identityModel?.videoTimeContent = if (min >= 10) min.toString()
        else "0${min}:${if (time % 60 >= 10) (time % 60).toString() else "0${time % 60}"}"
    }
}
