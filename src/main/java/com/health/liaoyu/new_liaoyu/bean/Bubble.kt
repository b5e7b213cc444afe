package com.health.liaoyu.new_liaoyu.bean

/**
 * Id, times, can_close and auto_close_time are non-null; only content may be absent.
 */
data class Bubble(
    val id: String, // 气泡id
    val times : Int ,// 出现次数
    val can_close: Int , // 能否关闭 0不能关闭 1可以关闭
    val auto_close_time : Int ,// 多久消失
    val content :String? //文本内容

)
