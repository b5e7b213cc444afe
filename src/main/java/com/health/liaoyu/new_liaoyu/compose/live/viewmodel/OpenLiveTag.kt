/*
 * Holds one live-room tag whose id, images and name may all be null.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

class OpenLiveTag(
    val id:Int?,
    val img:List<String>?,
    val name:String?
)
