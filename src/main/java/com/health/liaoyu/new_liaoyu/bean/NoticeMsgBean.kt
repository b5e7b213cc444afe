/*
 * Carries a notice's nullable fields; photo and title can be reassigned after creation.
 */
package com.health.liaoyu.new_liaoyu.bean

data class NoticeMsgBean(
    var photo:String?,
    var title:String?,
    val content:String?,
    val id: List<String>?,
    val sessionId:String?
)
