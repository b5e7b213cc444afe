/*
 * Mutable follower record whose constructor parameters all have defaults, so it can be built with
 * no arguments; button stays null unless given.
 */
package com.health.liaoyu.app.entity.response

class UserFollowerEntity(
    /**
     * 用户id
     */
    var id: Int = 0,
    /**
     * 昵称
     */
    var nickname: String = "",
    /**
     * 头像
     */
    var avatar: String = "",
    /**
     * 地址
     */
    var uri: String = "",

    var is_follow: Int = 0,

    /**
     * 按钮
     */
    var button: AppButtonLiveBean? = null
)
