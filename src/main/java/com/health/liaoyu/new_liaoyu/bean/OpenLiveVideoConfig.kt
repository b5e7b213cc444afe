/*
 * All five settings are nullable Ints, so passing null explicitly stores null instead of the
 * default.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OpenLiveVideoConfig(
    val bitrate: Int? = 0,    //码率
    val dimensions_x: Int? = 360,    //宽
    val dimensions_y: Int? = 640,    //高
    val framerate: Int? = 15,    //帧率
    val orientation_mode: Int? = 0    //直播方向模式
)
