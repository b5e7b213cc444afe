/*
 * Holds an optional introduction text and an optional list of type strings.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LiveUserInfoChat(val introduce:String?,val types:List<String>?)
