/*
 * One option in UserVoiceTimeBean.recharge_config; num and default may be null, price may not.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserVoiceTimeConfig(val num:Int?,val default:Int?,val price:Int)
