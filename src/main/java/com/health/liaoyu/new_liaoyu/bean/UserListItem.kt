/*
 * Holds one user row in a list; is_follow is a var, so the follow state can be changed in place.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserListItem(val avatar: String, val button:UserListButton?, val id:Int, var is_follow: Int, val nickname: String,val uri:String?,val accid: String?)
