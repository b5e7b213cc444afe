/*
 * Function object that stores a duration and its display text in the activity's identity model,
 * widening the Int duration to Long.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

internal class VideoTimeContentAction(
    private val activity: ConsultantSaveDataActivity
) : (Int, String) -> Unit {
    override fun invoke(videoTime: Int, videoTimeContent: String) {
        activity.identityModel?.videoTime = videoTime.toLong()
        activity.identityModel?.videoTimeContent = videoTimeContent
    }
}
