/*
 * Asks the activity to upload a private photo, then inserts the returned path and URL pair at the
 * front of the model's qualificationPhotoList.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class UploadPhotoAction(
    private val activity: ConsultantSaveDataActivity
) : () -> Unit {

    override fun invoke() {
        activity.invokeUploadPrivatePhoto { path, url ->
            activity.identityModel?.qualificationPhotoList?.add(0, path to url)
        }
    }
}
