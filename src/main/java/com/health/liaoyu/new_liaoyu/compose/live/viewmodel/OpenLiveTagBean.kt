/*
 * Pairs a nullable tag list with a nullable Int video-live flag.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

class OpenLiveTagBean(
    //是否可以开启视频直播
    val can_video:Int?,
    val tags:List<OpenLiveTag>?
)
