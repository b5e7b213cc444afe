/*
 * Pairs an optional chat record with an optional user record; either may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LiveUserInfoBean(val chat:LiveUserInfoChat?,val user:LiveUserInfoUser?)
