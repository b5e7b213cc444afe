/*
 * Holds one message with sender details, text, an optional gift and audience list, and target and
 * link fields; every property except is_vip is nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

/**
 * is_vip has no default, so every construction must pass it; all other properties may be left out.
 */
data class LiveMsgBean(
    var avatar: String? = "",  // 头像
    var identifier: Int? = 0,
    var name: String? = "",  // 名称
    var text: String? = "",  // 说的话
    var type: Int? = 0,
    var uid: Int? = 0,
    var lmId: Int? = 0,
    var gift: Gift? = null,  // 礼物
    var audience: List<Audience>? = null,  // 用户列表
    var imgUrl: String? = "",
    val liveLMDuartionTime: Int? = 0,
    var targetUid: Int? = 0,
    var targetName: String? = "",
    var tips: String? = "",
    val userInfo: UserInfo? = null,
    var lmChannel: String? = null,
    var lmAvatar: String? = null,
    var liveLMFreeTime: Int? = 0,
    var is_vip:Int
)
