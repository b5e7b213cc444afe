/*
 * Wraps a single nullable notice string as its only field.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AskTipBean(
    val notice: String?
)
