/*
 * Combines an integer can_video value with a read-only list of OpenLiveTag entries.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveTag

data class OpenLiveTabsBean(
    val can_video: Int,    // 能否视频直播
    val tags: List<OpenLiveTag>
)
