/*
 * Avatar and nickname of the user nested in each evaluation item.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserEvaluationUser(val avatar:String,val nickname:String)
