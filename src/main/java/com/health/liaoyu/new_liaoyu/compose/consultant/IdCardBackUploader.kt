/*
 * Starts a private photo upload whose result is stored as the ID-card back image.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class IdCardBackUploader(private val activity: ConsultantSaveDataActivity) :
    () -> Unit {
    override fun invoke() {
        invokeUploadPrivatePhoto(activity, IdCardBackUploadedHandler(activity))
    }
}
