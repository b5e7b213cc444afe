/*
 * Starts a private photo upload whose result is stored as the ID-card front image.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class IdCardFrontUploader(private val activity: ConsultantSaveDataActivity) :
    () -> Unit {
    override fun invoke() {
        invokeUploadPrivatePhoto(activity, IdCardFrontUploadedHandler(activity))
    }
}
