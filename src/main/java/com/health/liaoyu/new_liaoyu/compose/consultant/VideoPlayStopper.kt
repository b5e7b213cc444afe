/*
 * Stops playback started by the starter and resets the model's playing state. It also clears the
 * saved progress.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class VideoPlayStopper(private val activity: ConsultantSaveDataActivity) : () -> Unit {
    override fun invoke() {
        if (activity.identityModel?.isVideoPlayer == true) {
            activity.identityModel?.isVideoPlayer = false
            // Progress is reset to zero so the next start shows playback from the beginning.
            activity.identityModel?.videoProgress = 0f
            activity.audioPlayer?.let {
                // stop is called only while the player is playing, and a null audioPlayer is
                // skipped.
                if (it.isPlaying) {
                    it.stop()
                }
            }
        }
    }
}
