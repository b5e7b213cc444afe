/*
 * Describes a live user's profile, follow counts, tags and flags; most fields are nullable with
 * non-null defaults, but ratio, is_patrol and user_consumption_level are non-null, the last
 * defaulting to -1.
 */
package com.health.liaoyu.api

data class LiveUserResp(
    var uid: Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    var isFollow: Boolean? = false,
    var followingCnt: Int? = 0,
    var followerCnt: Int? = 0,
    var sign: String? = "",
    var tags: ArrayList<String>? = arrayListOf(),
    var chatConsumptionImg: String? = "",
    var askConsumptionImg: String? = "",
    var allConsumptionImg: String? = "",
    var ratio: String = "",
    var is_ban: Int? = 0,
    var is_black: Int? = 0,
    var can_give_time: Int? = 0,
    var is_patrol: Int = 0,
    var user_consumption_level: Int = -1
) : ApiModel
