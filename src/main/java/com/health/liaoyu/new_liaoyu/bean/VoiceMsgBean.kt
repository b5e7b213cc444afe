/*
 * Holds one integer voice time that stays mutable after construction.
 */
package com.health.liaoyu.new_liaoyu.bean

data class VoiceMsgBean(var voiceTime: Int)
