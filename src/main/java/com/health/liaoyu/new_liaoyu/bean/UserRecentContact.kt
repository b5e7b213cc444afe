package com.health.liaoyu.new_liaoyu.bean

import com.netease.nimlib.sdk.msg.model.RecentContact
import java.io.Serializable

/**
 * 最近联系人
 */
data class UserRecentContact(
    /**
     * 用户名
     */
    var userName: String? = "",
    /**
     * 用户头像
     */
    val userAvatar: String? = "",
    /**
     * 最近会话
     */
    val recentContact: RecentContact?=null
    ): Serializable
