package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.RechargeConfig

/***
 * 用户参与直播
 *   "accid": "live_work_test",
        "video_profile": 0,
        "token": "<token>",
        "channel": "82316216lLYfaKCv"
 */
data class JoinLiveItem(
    val accid: String,
    val channel: String,
    val count: Int,
    val live_notice:String,
    val notice: String,
    val price:Int,
    val recharge_config: List<RechargeConfig>,
    val tips: String,
    val token: String,
    val video_profile: Int,
    val watch_number:Int,//观看直播在线人数
    val is_ban:Int,//是否封禁
    val live_mode:Int
)
