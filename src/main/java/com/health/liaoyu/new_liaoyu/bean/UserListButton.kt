/*
 * Pairs a non-null icon string with a uri string that may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserListButton(val icon:String,val uri:String?)
