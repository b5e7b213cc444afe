/*
 * Pairs a mutable list of label items with an optional impression text.
 */
package com.health.liaoyu.new_liaoyu.bean

data class EvaluateLabelBean(
        val items: ArrayList<EvaluateLabelItem>,
        val impression: String?
)
