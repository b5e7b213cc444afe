/*
 * Starts voice recording. When isVoicePlayer is false it sets the flag to true and requests the
 * voice permission, and it calls invokeStartRecord only if permission is granted.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils

internal class ToggleVoicePlayAction(
    private val activity: ConsultantSaveDataActivity
) : () -> Unit {

    override fun invoke() {
        // A null model, or a flag that is already true, does nothing.
        if (activity.identityModel?.isVoicePlayer == false) {
            activity.identityModel?.isVoicePlayer = true
            RxPermissionsUtils(activity).requestVoicePermission(
                onGranted = { activity.invokeStartRecord() }
            )
        }
    }
}
