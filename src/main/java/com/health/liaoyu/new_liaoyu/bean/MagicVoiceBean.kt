/*
 * Named option keyed by an integer; isSelect is mutable, defaults to false, and counts in
 * equality.
 */
package com.health.liaoyu.new_liaoyu.bean

data class MagicVoiceBean(val name: String, val key: Int, var isSelect: Boolean = false)
