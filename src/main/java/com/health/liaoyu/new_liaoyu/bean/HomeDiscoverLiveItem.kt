/*
 * Holds one live item; keyword defaults to an empty string and uri to null when omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverLiveItem(
    val channel: String,
    val cover: String,
    val is_chatting: Int,
    val keyword: String? = "",
    val tag: List<String>?,
    val type: Int,
    val uri: String?=null,
    val user: HomeDiscoverLiveUser?,
    val watch_number: Int
)
