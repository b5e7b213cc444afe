/*
 * Starts playback of the identity model's audio URL and marks the model as playing. It pairs with
 * the stopper, which clears the same flag.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class VideoPlayStarter(private val activity: ConsultantSaveDataActivity) : () -> Unit {
    override fun invoke() {
        val audioUrl = activity.identityModel?.audioUrl
        if (!audioUrl.isNullOrEmpty()) {
            // Playback starts only when the flag is exactly false, so a repeated tap while
            // playing, or a null flag, does not restart it.
            if (activity.identityModel?.isVideoPlayer == false) {
                activity.identityModel?.isVideoPlayer = true
                activity.startPlay(activity.identityModel?.audioUrl ?: "")
            }
        }
    }
}
