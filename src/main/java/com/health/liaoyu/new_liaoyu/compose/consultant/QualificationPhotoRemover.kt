/*
 * Callback that deletes the qualification photo at the given list position from the identity
 * model.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class QualificationPhotoRemover(private val activity: ConsultantSaveDataActivity) :
    (Int) -> Unit {
    private fun removeQualificationPhoto(position: Int) {
        // The position must be a valid index of the list, or removeAt throws; a null model or list
        // skips the removal.
        activity.identityModel?.qualificationPhotoList?.removeAt(position)
    }

    override fun invoke(position: Int) {
        removeQualificationPhoto(position)
    }
}
