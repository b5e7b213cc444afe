/*
 * Enumerates four list kinds: Fans, Focus, Star and UserFocus.
 */
package com.health.liaoyu.new_liaoyu.adapter

enum class ListType {
    // 粉丝
    Fans,
    // 关注
    Focus,
    Star,
    UserFocus;
}
