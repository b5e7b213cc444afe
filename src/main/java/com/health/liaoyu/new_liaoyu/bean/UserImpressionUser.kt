/*
 * Avatar and nickname of the user nested in each impression item.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserImpressionUser(val avatar:String,val nickname:String)
