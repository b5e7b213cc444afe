/*
 * Starts a photo upload whose result is put at the front of the qualification show-photo list.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

internal class QualificationShowPhotoUploader(private val activity: ConsultantSaveDataActivity) :
    () -> Unit {
    override fun invoke() {
        invokeUploadPhoto(activity, QualificationShowPhotoAdder(activity))
    }
}
