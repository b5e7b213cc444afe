/*
 * Receives the result of an ID-card back upload and stores it on the activity's identity model. It
 * keeps both the local path and the uploaded URL.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class IdCardBackUploadedHandler(private val activity: ConsultantSaveDataActivity) :
    (String, String) -> Unit {
    private fun onIdCardBackUploaded(path: String, url: String) {
        // The URL goes into idCardBackQiNiuUrl and the path into identityIDCardBackPath; both
        // writes are skipped if identityModel is null.
        activity.identityModel?.idCardBackQiNiuUrl = url
        activity.identityModel?.identityIDCardBackPath = path
    }

    override fun invoke(p1: String, p2: String) {
        onIdCardBackUploaded(p1, p2)
    }
}
