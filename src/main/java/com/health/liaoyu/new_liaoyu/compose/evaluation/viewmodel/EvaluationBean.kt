/*
 * Holds evaluation texts and an optional button; every field is nullable.
 */
package com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel

data class EvaluationBean(
    val button: EvaluationButton?,
    val check_box_title: String?,
    val content: String?,
    val title: String?
)
