/*
 * Holds a button's label, mark_content and uri, each possibly null.
 */
package com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel

data class EvaluationButton(
    val label: String?,
    val mark_content: String?,
    val uri: String?
)
