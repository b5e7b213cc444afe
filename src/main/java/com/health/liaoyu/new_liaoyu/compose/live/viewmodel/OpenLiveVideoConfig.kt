package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

import java.io.Serializable

//视频直播参数配置
data class OpenLiveVideoConfig(
    //视频码率
    val bitrate: Int? = 0,
    //视频像素
    val dimensions_x: Int? = 360,
    val dimensions_y: Int? = 640,
    //帧率
    val framerate: Int? = 15,
    val orientation_mode: Int? = 0

):Serializable
