/*
 * Holds a prompt's visibility flag, a swipe time, and granted seconds.
 */
package com.health.liaoyu.new_liaoyu.bean

data class ChatWelfareResp(
    //提示框是否显示
    var isShow: Boolean = false,
    //左滑多少秒
    var time: Int = 0 ,
    //送多少秒
    var give_time: Int = 0 ,
)
