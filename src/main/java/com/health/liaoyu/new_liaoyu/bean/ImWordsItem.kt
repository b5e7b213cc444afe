/*
 * Pairs a fixed id with content that is a var, so it can change after construction and accepts
 * null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class ImWordsItem(
    val id: Int,
    var content: String?=""
)
