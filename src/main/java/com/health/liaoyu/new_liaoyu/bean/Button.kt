/*
 * Carries a single nullable name string as a data class.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Button(
    val name :String?
)
