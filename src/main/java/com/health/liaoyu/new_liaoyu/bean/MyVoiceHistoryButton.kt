/*
 * Button target with a required uri string and an optional, nullable icon.
 */
package com.health.liaoyu.new_liaoyu.bean

data class MyVoiceHistoryButton(val icon: String?, val uri: String)
