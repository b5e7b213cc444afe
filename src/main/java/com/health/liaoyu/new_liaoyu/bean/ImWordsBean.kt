/*
 * Wraps a non-nullable list of ImWordsItem entries, which can still be empty.
 */
package com.health.liaoyu.new_liaoyu.bean

data class ImWordsBean(
    val items: List<ImWordsItem>
)
