package com.health.liaoyu.new_liaoyu.bean

/**
 * Each keywords entry is an Int, paired with a single star value; content is the optional remark
 * the older rating dialog sends.
 */
data class CommitEvaluate(
    val star: Int,
    val keywords: List<Int>,
    val content: String? = null
) {
    constructor(star: Int, content: String?, keywords: List<Int>) : this(star, keywords, content)
}
