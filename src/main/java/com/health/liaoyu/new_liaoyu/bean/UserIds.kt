/*
 * Pairs a nullable integer uid with a nullable string accid, so either one may be absent.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserIds(val uid:Int?,val accid:String?)
