/*
 * Callback that deletes the qualification show photo at the given position from the identity
 * model.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class QualificationShowPhotoRemover(private val activity: ConsultantSaveDataActivity) :
    (Int) -> Unit {
    private fun removeQualificationShowPhoto(position: Int) {
        // The position must be a valid index of the list, or removeAt throws; a null model or list
        // skips the removal.
        activity.identityModel?.qualificationShowPhotoList?.removeAt(position)
    }

    override fun invoke(position: Int) {
        removeQualificationShowPhoto(position)
    }
}
