/*
 * Starts a photo upload whose result replaces the identity user photo.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class IdentityUserPhotoUploader(private val activity: ConsultantSaveDataActivity) :
    () -> Unit {
    override fun invoke() {
        invokeUploadPhoto(activity, IdentityPhotoReplacer(activity))
    }
}
