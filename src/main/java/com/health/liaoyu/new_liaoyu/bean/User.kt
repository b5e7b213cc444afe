/*
 * Immutable data class holding a user's avatar string, nickname and integer user_id.
 */
package com.health.liaoyu.new_liaoyu.bean

data class User(val avatar:String,val nickname:String,val user_id:Int)
