/*
 * Holds a profile page response: action buttons, chat details, follower count, identities, user
 * info and the edit, live and chat URIs.
 */
package com.health.liaoyu.new_liaoyu.bean

/**
 * bubble has no default and cannot be null; every other field is nullable.
 */
data class UserProFileBean (
    val button: List<UserProFileButton>?,
    val chat: UserProFileUserChat?,
    val follower_cnt: Int? = 0,
    val identities: List<String>?,
    val is_follow: Int? = 0,
    val profile_edit_uri: String?,
    val user: UserProFileUser?,
    val live_uri:String? = null,
    val chat_uri:String? = null,
    val bubble: Bubble
)
