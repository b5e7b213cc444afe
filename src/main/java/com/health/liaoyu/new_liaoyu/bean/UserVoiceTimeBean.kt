package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

/**
 * 通话时长设置
 */
data class UserVoiceTimeBean(
        val time:Int = 0,
        val recharge_config: ArrayList<UserVoiceTimeConfig>
)
