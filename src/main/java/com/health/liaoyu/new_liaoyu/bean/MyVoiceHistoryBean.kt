/*
 * Wraps a non-null list of MyVoiceHistoryItem entries under items.
 */
package com.health.liaoyu.new_liaoyu.bean

data class MyVoiceHistoryBean(val items: List<MyVoiceHistoryItem>)
