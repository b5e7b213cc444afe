/*
 * Consultant profile content as one flat data class in which every field is nullable and property
 * names are snake_case as written.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

data class ConsultantContentBody(
    val name:String?,
    val gender:Int?,
    val birth_y:Int?,
    val birth_m:Int?,
    val birth_d:Int?,
    val id_photo_front:String?,
    val id_photo_back:String?,
    val nickname:String?,
    val wechat:String?,
    val email:String?,
    val audio_url:String?,
    val photos:List<String>?,
    val instruction:String?,
    val education:String?,
    val work_experience:String?,
    val type_ids:List<String>?,
    val orginal_certificate_photos:List<String>?,
    val certificate_photos:List<String>?
)
