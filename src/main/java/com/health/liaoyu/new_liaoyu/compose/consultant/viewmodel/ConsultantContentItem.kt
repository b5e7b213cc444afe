/*
 * Immutable record of a consultant's profile and credential fields; every property is nullable, so
 * any field may be absent and must be null-checked before use.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

data class ConsultantContentItem(
    val audio_url: String?,
    val birth_d: Int?,
    val birth_m: Int?,
    val birth_y: Int?,
    val certificate_photos: List<String>?,
    val education: String?,
    val gender: Int?,
    val id_photo_back: String?,
    val id_photo_front: String?,
    val instruction: String?,
    val name: String?,
    val nickname: String?,
    val orginal_certificate_photos: List<String>?,
    val photos: List<String>?,
    val type_ids: List<String>?,
    val wechat: String?,
    val work_experience: String?,
    val email: String?
)
