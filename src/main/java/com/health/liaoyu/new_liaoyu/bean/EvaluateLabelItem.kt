/*
 * Holds one label whose mutable isSelect flag starts false and counts toward equals and hashCode.
 */
package com.health.liaoyu.new_liaoyu.bean

data class EvaluateLabelItem(
        val effect: Int,
        val id: Int,
        val keyword: String,
        var isSelect: Boolean = false
)
