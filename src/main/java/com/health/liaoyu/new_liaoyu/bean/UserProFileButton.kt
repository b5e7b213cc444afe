/*
 * Holds one profile-page button, pairing a label with a target URI; either may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserProFileButton(
    val name: String?,
    val uri: String?
)
