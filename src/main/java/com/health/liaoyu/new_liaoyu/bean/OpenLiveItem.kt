package com.health.liaoyu.new_liaoyu.bean

/**
 * video_profile is an Int kept apart from the video_config settings.
 */
data class OpenLiveItem(
    val bgms: List<OpenLiveBgm>,   // 背景音乐
    val channel: String,     // 房间号
    val live_notice: String,     // 开播提示语
    val notice: String,     // 引导
    val tips: String,     // 开播建议
    val token: String,
    val video_config: OpenLiveVideoConfig,      // 参数配置
    val video_profile: Int//视频分辨率
)
