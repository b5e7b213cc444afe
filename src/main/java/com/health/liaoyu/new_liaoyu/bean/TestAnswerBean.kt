/*
 * Groups a nullable list of TestAnswerItem with a title and a required is_show integer.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TestAnswerBean(
    val items: List<TestAnswerItem>?,
    val title: String?,
    val is_show: Int
)
