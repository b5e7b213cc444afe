/*
 * Upload callback that adds a newly uploaded image URL to the qualification show-photo list. Only
 * the URL is stored.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class QualificationShowPhotoAdder(private val activity: ConsultantSaveDataActivity) :
    (String, String) -> Unit {
    private fun addQualificationShowPhoto(photoPath: String, imageUrl: String) {
        // Inserting at index 0 puts the newest upload first; for example, [a, b] becomes [new, a,
        // b].
        activity.identityModel?.qualificationShowPhotoList?.add(0, imageUrl)
    }

    override fun invoke(p1: String, p2: String) {
        addQualificationShowPhoto(p1, p2)
    }
}
