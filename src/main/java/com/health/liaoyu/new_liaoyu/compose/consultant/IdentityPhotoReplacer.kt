/*
 * Upload callback that replaces the identity user photo with the newly uploaded image URL. Only
 * the URL is stored.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class IdentityPhotoReplacer(private val activity: ConsultantSaveDataActivity) :
    (String, String) -> Unit {
    private fun replaceIdentityUserPhoto(photoPath: String, imageUrl: String) {
        // Clearing before adding leaves the list holding only the new URL after this call; a null
        // model or list skips both steps.
        activity.identityModel?.identityUserPhoto?.clear()
        activity.identityModel?.identityUserPhoto?.add(imageUrl)
    }

    override fun invoke(p1: String, p2: String) {
        replaceIdentityUserPhoto(p1, p2)
    }
}
