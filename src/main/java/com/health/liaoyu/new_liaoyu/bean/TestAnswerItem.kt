/*
 * Holds one entry's assess_id, title, vice_title and uri, all non-null strings.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TestAnswerItem(
    val assess_id: String,
    val title: String,
    val uri: String,
    val vice_title: String
)
