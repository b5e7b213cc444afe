/*
 * Receives the result of an ID-card front upload and stores it on the activity's identity model.
 * It keeps both the local path and the uploaded URL.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class IdCardFrontUploadedHandler(private val activity: ConsultantSaveDataActivity) :
    (String, String) -> Unit {
    private fun onIdCardFrontUploaded(path: String, url: String) {
        // The URL goes into idCardFrontQiNiuUrl and the path into identityIDCardFrontPath; both
        // writes are skipped if identityModel is null.
        activity.identityModel?.idCardFrontQiNiuUrl = url
        activity.identityModel?.identityIDCardFrontPath = path
    }

    override fun invoke(p1: String, p2: String) {
        onIdCardFrontUploaded(p1, p2)
    }
}
