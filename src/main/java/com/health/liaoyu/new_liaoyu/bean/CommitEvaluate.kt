package com.health.liaoyu.new_liaoyu.bean

/**
 * Each keywords entry is an Int, paired with a single star value.
 */
data class CommitEvaluate(
    val star: Int,
    val keywords: List<Int>
)
